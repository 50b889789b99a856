// Stand-in for the Hyphenate chat SDK (Android-only, cloud unreachable): a chat group, its owner, members and settings.
package com.hyphenate.chat;

import java.util.LinkedHashSet;
import java.util.Set;

public class EMGroup {
    final String groupId;
    final String owner;
    final Set<String> members = new LinkedHashSet<>();
    volatile String groupName;
    volatile boolean isPublic;
    volatile boolean memberOnly;
    volatile boolean allowInvites;

    EMGroup(String groupId, String owner, String groupName, boolean isPublic, boolean memberOnly, boolean allowInvites) {
        this.groupId = groupId;
        this.owner = owner;
        this.groupName = groupName;
        this.isPublic = isPublic;
        this.memberOnly = memberOnly;
        this.allowInvites = allowInvites;
        members.add(owner);
    }

    public String getGroupName() {
        return groupName;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public boolean isMemberOnly() {
        return memberOnly;
    }

    public boolean isMemberAllowToInvite() {
        return allowInvites;
    }
}
