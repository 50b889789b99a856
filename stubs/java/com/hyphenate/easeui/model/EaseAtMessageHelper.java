// Stand-in for the unserved EaseUI kit (old API): @-mentions of the logged-in account in group messages.
package com.hyphenate.easeui.model;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class EaseAtMessageHelper {
    private static final EaseAtMessageHelper instance = new EaseAtMessageHelper();

    /** Groups that hold a message mentioning me, until the mention is seen or recalled. */
    private final Set<String> atMeGroups = Collections.synchronizedSet(new HashSet<>());

    public static EaseAtMessageHelper get() {
        return instance;
    }

    /** The message's "em_at_list" attribute is "ALL" or a comma-separated list of user names. */
    public boolean isAtMeMsg(EMMessage message) {
        String me = EMClient.getInstance().getCurrentUser();
        String list = message.getStringAttribute("em_at_list", null);
        if (list == null || me == null || me.equals(message.getFrom())) return false;
        return "ALL".equalsIgnoreCase(list) || Arrays.asList(list.replaceAll("[\\[\\]\" ]", "").split(",")).contains(me);
    }

    public void removeAtMeGroup(String groupId) {
        atMeGroups.remove(groupId);
    }
}
