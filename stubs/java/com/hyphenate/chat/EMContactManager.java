// Stand-in for the Hyphenate chat SDK (Android-only, cloud unreachable): the logged-in account's contacts and friend requests.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMContactListener;
import com.hyphenate.exceptions.HyphenateException;

public class EMContactManager {
    volatile EMContactListener listener;

    public void setContactListener(EMContactListener listener) {
        this.listener = listener;
    }

    /** Sends a friend request (blocking). */
    public void addContact(String username, String reason) throws HyphenateException {
        ChatCloud.invite(me(), username, reason);
    }

    public void asyncAcceptInvitation(String username, EMCallBack callback) {
        ChatCloud.async(() -> ChatCloud.accept(me(), username), callback);
    }

    public void asyncDeclineInvitation(String username, EMCallBack callback) {
        ChatCloud.async(() -> ChatCloud.decline(me(), username), callback);
    }

    public void aysncDeleteContact(String username, EMCallBack callback) {
        ChatCloud.async(() -> ChatCloud.deleteContact(me(), username), callback);
    }

    private static String me() {
        return EMClient.getInstance().getCurrentUser();
    }
}
