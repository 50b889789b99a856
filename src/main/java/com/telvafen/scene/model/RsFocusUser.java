/*
 * Carries one followed user for display: relation id, icon, nickname, sign, gender, like count,
 * birthday and labels, read and written through plain accessors.
 */
package com.telvafen.scene.model;

public class RsFocusUser {
    private Integer relationId;
    private String userIcon;
    private String nickName;
    private String sign;
    /**
     * gender and birthday match the arguments of SceneUtil.getUserOtherInfoString(gender,
     * birthday), which skips an empty gender and a null birthday.
     */
    private String gender;
    private Integer likeNumber;
    /**
     * That helper reads this as epoch milliseconds for both the age and the zodiac sign.
     */
    private Long birthday;
    /**
     * A single String here, not a list.
     */
    private String labels;

    public Integer getRelationId() {
        return relationId;
    }

    public void setRelationId(Integer relationId) {
        this.relationId = relationId;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public Integer getLikeNumber() {
        return likeNumber;
    }

    public void setLikeNumber(Integer likeNumber) {
        this.likeNumber = likeNumber;
    }

    public Long getBirthday() {
        return birthday;
    }

    public void setBirthday(Long birthday) {
        this.birthday = birthday;
    }

    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }
}
