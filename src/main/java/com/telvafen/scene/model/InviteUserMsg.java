/*
 * Pairs an InviteMessage from the db package with a User model, holding both references as given.
 * Either one is null until set.
 */
package com.telvafen.scene.model;

import com.telvafen.scene.db.InviteMessage;

public class InviteUserMsg {
    private InviteMessage inviteMsg;
    private User user;

    public InviteMessage getInviteMsg() {
        return inviteMsg;
    }

    public void setInviteMsg(InviteMessage inviteMsg) {
        this.inviteMsg = inviteMsg;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
