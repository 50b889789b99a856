/*
 * Holds a user's account and profile fields. Several SceneUtil helpers read its gender, birthday,
 * sign and like count for display, and RsUser, RsGroup and RsSiteUsers reuse this type.
 */
package com.telvafen.scene.model;

public class User {
    private Integer userId;
    private String userName;
    private String hxUsername;
    private String hxPassword;
    private String nickName;
    private String userIcon;
    /**
     * SceneUtil.getIntroString shows a fallback string when this is null or empty.
     */
    private String sign;
    /**
     * SceneUtil.getUserOtherInfoString treats this as epoch milliseconds in the default time zone,
     * for both the age and the zodiac sign.
     */
    private Long birthday;
    /**
     * SceneUtil.isBoy and isGirl compare this with Const.User.BOY and GIRL using Kotlin ==, which
     * calls equals, so any other value gets no gender icon.
     */
    private String gender;
    /**
     * A single String, unlike the List labels of Site.
     */
    private String labels;
    private Integer activated;
    private Integer userType;
    /**
     * getFansString formats this through getFormatNumber, so null shows as 0.
     */
    private Integer likeNumber;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHxUsername() {
        return hxUsername;
    }

    public void setHxUsername(String hxUsername) {
        this.hxUsername = hxUsername;
    }

    public String getHxPassword() {
        return hxPassword;
    }

    public void setHxPassword(String hxPassword) {
        this.hxPassword = hxPassword;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public Long getBirthday() {
        return birthday;
    }

    public void setBirthday(Long birthday) {
        this.birthday = birthday;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public Integer getActivated() {
        return activated;
    }

    public void setActivated(Integer activated) {
        this.activated = activated;
    }

    public Integer getUserType() {
        return userType;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    public Integer getLikeNumber() {
        return likeNumber;
    }

    public void setLikeNumber(Integer likeNumber) {
        this.likeNumber = likeNumber;
    }
}
