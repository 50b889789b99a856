// Stand-in for the Hyphenate chat SDK (Android-only, cloud unreachable): the logged-in account's messages and conversations.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    public void addMessageListener(EMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /** Stores a message in its conversation without sending it. */
    public void saveMessage(EMMessage message) {
        ChatCloud.save(me(), message);
    }

    public void sendMessage(EMMessage message) {
        ChatCloud.send(me(), message);
    }

    /**
     * The deleteMessages flag is ignored in this stub, while in the SDK it decides whether the
     * conversation's stored messages are deleted along with it.
     */
    public boolean deleteConversation(String username, boolean deleteMessages) {
        return ChatCloud.deleteConversation(me(), username);
    }

    public void recallMessage(EMMessage message) throws HyphenateException {
        ChatCloud.recall(me(), message.getMsgId());
    }

    /** Conversations are kept in memory: nothing to load. */
    public void loadAllConversations() {
    }

    public Map<String, EMConversation> getAllConversations() {
        return ChatCloud.conversations(me());
    }

    public int getUnreadMessageCount() {
        int n = 0;
        for (EMConversation c : getAllConversations().values()) n += c.getUnreadMsgCount();
        return n;
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        return ChatCloud.conversation(me(), id, type, createIfNotExists);
    }

    private static String me() {
        return EMClient.getInstance().getCurrentUser();
    }
}
