// Stand-in for the Hyphenate chat SDK (Android-only, cloud unreachable): the logged-in account's groups.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.EMValueCallBack;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMGroupManager {
    final List<EMGroupChangeListener> listeners = new CopyOnWriteArrayList<>();

    public void addGroupChangeListener(EMGroupChangeListener listener) {
        listeners.add(listener);
    }

    /** Groups are kept in memory: nothing to load. */
    public void loadAllGroups() {
    }

    /** A group the logged-in account belongs to, or null. */
    public EMGroup getGroup(String groupId) {
        EMGroup g = ChatCloud.group(groupId);
        return g != null && ChatCloud.groupMembers(groupId).contains(me()) ? g : null;
    }

    public void asyncGetGroupFromServer(String groupId, EMValueCallBack<EMGroup> callback) {
        EMGroup g = ChatCloud.group(groupId);
        ChatCloud.post(() -> {
            if (g != null) callback.onSuccess(g);
            else callback.onError(600, "group " + groupId + " not found");
        });
    }

    public void asyncJoinGroup(String groupId, EMCallBack callback) {
        ChatCloud.async(() -> ChatCloud.joinGroup(me(), groupId), callback);
    }

    public void asyncLeaveGroup(String groupId, EMCallBack callback) {
        ChatCloud.async(() -> ChatCloud.leaveGroup(me(), groupId), callback);
    }

    public void asyncAddUsersToGroup(String groupId, String[] newMembers, EMCallBack callback) {
        ChatCloud.async(() -> ChatCloud.addUsersToGroup(me(), groupId, newMembers), callback);
    }

    public void asyncInviteUser(String groupId, String[] beInvited, String reason, EMCallBack callback) {
        ChatCloud.async(() -> ChatCloud.inviteUser(me(), groupId, beInvited, reason), callback);
    }

    private static String me() {
        return EMClient.getInstance().getCurrentUser();
    }
}
