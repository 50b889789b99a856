/*
 * Extends Blacklist with the nickname, icon and sign needed to show a blocked user's profile, as
 * plain values set and read without checks.
 */
package com.telvafen.scene.model;

public class RsBlacklist extends Blacklist {
    private String nickName;
    private String userIcon;
    private String sign;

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
}
