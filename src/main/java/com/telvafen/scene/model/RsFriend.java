/*
 * Describes one friend entry: the friend's user id, nickname, icon and hxUsername.
 */
package com.telvafen.scene.model;

public class RsFriend {
    private Integer friendUserId;
    private String nickName;
    private String userIcon;
    /**
     * SceneUtil.enterSingleChatActivity puts this value, not friendUserId, into the chat intent
     * under the userId extra.
     */
    private String hxUsername;

    public Integer getFriendUserId() {
        return friendUserId;
    }

    public void setFriendUserId(Integer friendUserId) {
        this.friendUserId = friendUserId;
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

    public String getHxUsername() {
        return hxUsername;
    }

    public void setHxUsername(String hxUsername) {
        this.hxUsername = hxUsername;
    }
}
