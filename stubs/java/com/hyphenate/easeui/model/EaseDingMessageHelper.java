// Stand-in for the unserved EaseUI kit (old API): read acknowledgements of group ("ding") messages.
package com.hyphenate.easeui.model;

import com.hyphenate.chat.EMMessage;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class EaseDingMessageHelper {
    private static final EaseDingMessageHelper instance = new EaseDingMessageHelper();

    /** Message id to the members who have read it. */
    private final Map<String, Set<String>> acks = new ConcurrentHashMap<>();

    public static EaseDingMessageHelper get() {
        return instance;
    }

    public void delete(EMMessage message) {
        if (message != null) acks.remove(message.getMsgId());
    }
}
