/*
 * Plain bean for one blacklist entry: two user ids as boxed Integers, which may be null, and an
 * hxUsername string, each stored and returned as given.
 */
package com.telvafen.scene.model;

public class Blacklist {
    private Integer fromUserId;
    private Integer toUserId;
    private String hxUsername;

    public Integer getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(Integer fromUserId) {
        this.fromUserId = fromUserId;
    }

    public Integer getToUserId() {
        return toUserId;
    }

    public void setToUserId(Integer toUserId) {
        this.toUserId = toUserId;
    }

    public String getHxUsername() {
        return hxUsername;
    }

    public void setHxUsername(String hxUsername) {
        this.hxUsername = hxUsername;
    }
}
