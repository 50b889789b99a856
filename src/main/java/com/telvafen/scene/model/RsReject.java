/*
 * Holds one rejected entry with the same relation id, icon, nickname and sign fields that open
 * RsFocusUser, each behind a plain getter and setter.
 */
package com.telvafen.scene.model;

public class RsReject {
    /**
     * Boxed, so an unset id reads as null and throws if unboxed into an int.
     */
    private Integer relationId;
    private String userIcon;
    private String nickName;
    private String sign;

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
}
