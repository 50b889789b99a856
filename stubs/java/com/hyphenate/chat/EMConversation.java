// Stand-in for the Hyphenate chat SDK (Android-only, cloud unreachable): one conversation of an account, its messages in time order.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EMConversation {
    /**
     * Has only three types; the SDK's enum also has DiscussionGroup and HelpDesk.
     */
    public enum EMConversationType { Chat, GroupChat, ChatRoom }

    private final String id;
    private final EMConversationType type;
    private final List<EMMessage> messages = new ArrayList<>();

    EMConversation(String id, EMConversationType type) {
        this.id = id;
        this.type = type;
    }

    public String conversationId() {
        return id;
    }

    public EMConversationType getType() {
        return type;
    }

    public synchronized int getAllMsgCount() {
        return messages.size();
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized int getUnreadMsgCount() {
        int n = 0;
        for (EMMessage m : messages) if (m.isUnread()) n++;
        return n;
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages);
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage m : messages) m.setUnread(false);
    }

    synchronized void insert(EMMessage m) {
        int i = messages.size();
        while (i > 0 && messages.get(i - 1).getMsgTime() > m.getMsgTime()) i--;
        messages.add(i, m);
    }

    synchronized EMMessage remove(String msgId) {
        for (Iterator<EMMessage> it = messages.iterator(); it.hasNext(); ) {
            EMMessage m = it.next();
            if (m.getMsgId().equals(msgId)) {
                it.remove();
                return m;
            }
        }
        return null;
    }
}
