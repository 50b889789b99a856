/*
 * Bean for the id, username, nickname, icon and type columns. The visibly, select and enable flags
 * start as true, false and true.
 */
package com.telvafen.scene.db;

/**
 * A row of the friend or user table, plus the selection flags of the friend picker.
 */
public class SceneUser {
    /**
     * This is a boxed Integer, null until setUserId runs, and unboxing a null into an int throws.
     */
    private Integer userId;
    private String username;
    private String nickname;
    private String userIcon;
    private Integer userType;
    /**
     * The table built by userTable has no column for visibly, select or enable, so these flags
     * exist only in memory.
     */
    private boolean visibly = true;
    private boolean select = false;
    private boolean enable = true;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public Integer getUserType() {
        return userType;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    /**
     * Returns the same field as isVisibly, so both getter spellings read one value.
     */
    public boolean getVisibly() {
        return visibly;
    }

    public boolean isVisibly() {
        return visibly;
    }

    public void setVisibly(boolean visibly) {
        this.visibly = visibly;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
