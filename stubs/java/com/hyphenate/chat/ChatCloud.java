// Stand-in for the Hyphenate chat cloud (unreachable here): accounts, contacts, groups and each account's conversations, in memory; used by the SDK stand-in and the server stand-in.
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMContactListener;
import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every account's actions go through these static methods; the SDK managers call them for the logged-in
 * account, and tests call them directly to act as another account. Events reach the listeners of the
 * logged-in account only, on the main thread.
 */
public final class ChatCloud {
    /**
     * Every account, contact, group and conversation lives in these static maps, so all of it is
     * lost when the process ends and is seen only by this process, unlike the service, which keeps
     * them on its servers; group ids count up from the same start in every run.
     */
    private static final Map<String, String> accounts = new HashMap<>();
    private static final Map<String, Set<String>> contacts = new HashMap<>();
    private static final Map<String, Map<String, String>> invitations = new HashMap<>();
    private static final Map<String, Set<String>> blocked = new HashMap<>();
    private static final Map<String, EMGroup> groups = new LinkedHashMap<>();
    private static final Map<String, Map<String, EMConversation>> stores = new HashMap<>();
    private static long nextGroupId = 100000000000001L;

    private ChatCloud() {
    }

    interface Action {
        void run() throws HyphenateException;
    }

    interface Event<L> {
        void on(L listener);
    }

    // ---- accounts

    public static synchronized void registerAccount(String username, String password) {
        accounts.put(username, password);
    }

    /** 0 when the password fits, else the SDK's error code. */
    static synchronized int checkLogin(String username, String password) {
        String p = accounts.get(username);
        return p == null ? 204 : p.equals(password) ? 0 : 202;
    }

    /** Ends the logged-in session of username: 206 logged in on another device, 207 account removed. */
    public static void disconnect(String username, int error) {
        EMClient client = EMClient.getInstance();
        if (!username.equals(client.getCurrentUser())) return;
        synchronized (ChatCloud.class) {
            if (error == 207) accounts.remove(username);
        }
        client.currentUser = null;
        post(() -> {
            for (com.hyphenate.EMConnectionListener l : client.connectionListeners) l.onDisconnected(error);
        });
    }

    // ---- conversations and messages

    static synchronized EMConversation conversation(String owner, String id, EMConversation.EMConversationType type, boolean create) {
        Map<String, EMConversation> s = stores.get(owner);
        if (s == null) {
            if (!create) return null;
            stores.put(owner, s = new LinkedHashMap<>());
        }
        EMConversation c = s.get(id);
        if (c == null && create) s.put(id, c = new EMConversation(id, type));
        return c;
    }

    static synchronized Map<String, EMConversation> conversations(String owner) {
        Map<String, EMConversation> s = stores.get(owner);
        return s == null ? new LinkedHashMap<>() : new LinkedHashMap<>(s);
    }

    static synchronized boolean deleteConversation(String owner, String id) {
        Map<String, EMConversation> s = stores.get(owner);
        return s != null && s.remove(id) != null;
    }

    static synchronized void save(String owner, EMMessage m) {
        boolean single = m.getChatType() == EMMessage.ChatType.Chat;
        String id = !single || m.direct() == EMMessage.Direct.SEND ? m.getTo() : m.getFrom();
        conversation(owner, id, EMConversation.EMConversationType.values()[m.getChatType().ordinal()], true).insert(m);
    }

    /** Sends msg as the account from; the message's status tells whether it could be delivered. */
    public static synchronized void send(String from, EMMessage msg) {
        msg.setFrom(from);
        List<String> to = null;
        if (from == null) {
            msg.setStatus(EMMessage.Status.FAIL);
            return;
        }
        if (msg.getChatType() == EMMessage.ChatType.Chat) {
            if (accounts.containsKey(msg.getTo()) && !isBlocked(msg.getTo(), from)) to = Collections.singletonList(msg.getTo());
        } else {
            EMGroup g = groups.get(msg.getTo());
            if (g != null && g.members.contains(from)) {
                to = new ArrayList<>(g.members);
                to.remove(from);
            }
        }
        msg.setStatus(to == null ? EMMessage.Status.FAIL : EMMessage.Status.SUCCESS);
        boolean cmd = msg.getType() == EMMessage.Type.CMD;
        if (!cmd) save(from, msg);
        if (to == null) return;
        for (String u : to) {
            EMMessage copy = msg.received();
            if (!cmd) save(u, copy);
            List<EMMessage> list = Collections.singletonList(copy);
            fire(u, chatListeners(), l -> {
                if (cmd) l.onCmdMessageReceived(list);
                else l.onMessageReceived(list);
            });
        }
    }

    /** Recalls a message that from sent within the last two minutes, from every store it is in. */
    public static synchronized void recall(String from, String msgId) throws HyphenateException {
        EMMessage sent = null;
        for (EMConversation c : conversations(from).values()) {
            for (EMMessage m : c.getAllMessages()) if (m.getMsgId().equals(msgId) && m.direct() == EMMessage.Direct.SEND) sent = m;
        }
        if (sent == null) throw new HyphenateException(500, "message not found");
        if (System.currentTimeMillis() - sent.getMsgTime() > 120_000) throw new HyphenateException(504, "exceed recall time limit");
        for (Map.Entry<String, Map<String, EMConversation>> store : stores.entrySet()) {
            for (EMConversation c : store.getValue().values()) {
                EMMessage removed = c.remove(msgId);
                if (removed != null && !store.getKey().equals(from)) {
                    List<EMMessage> list = Collections.singletonList(removed);
                    fire(store.getKey(), chatListeners(), l -> l.onMessageRecalled(list));
                }
            }
        }
    }

    // ---- contacts

    public static synchronized List<String> contacts(String username) {
        Set<String> s = contacts.get(username);
        return s == null ? new ArrayList<>() : new ArrayList<>(s);
    }

    /** A friend request from from to to; dropped when to has blocked from. */
    public static synchronized void invite(String from, String to, String reason) throws HyphenateException {
        if (!accounts.containsKey(to)) throw new HyphenateException(204, "user " + to + " not found");
        if (isBlocked(to, from)) return;
        map(invitations, to).put(from, reason);
        fire(to, contactListener(), l -> l.onContactInvited(from, reason));
    }

    public static synchronized void accept(String username, String inviter) throws HyphenateException {
        takeInvitation(username, inviter);
        set(contacts, username).add(inviter);
        set(contacts, inviter).add(username);
        fire(inviter, contactListener(), l -> {
            l.onFriendRequestAccepted(username);
            l.onContactAdded(username);
        });
        fire(username, contactListener(), l -> l.onContactAdded(inviter));
    }

    public static synchronized void decline(String username, String inviter) throws HyphenateException {
        takeInvitation(username, inviter);
        fire(inviter, contactListener(), l -> l.onFriendRequestDeclined(username));
    }

    public static synchronized void deleteContact(String username, String other) throws HyphenateException {
        if (!set(contacts, username).remove(other)) throw new HyphenateException(600, other + " is not a contact");
        set(contacts, other).remove(username);
        fire(other, contactListener(), l -> l.onContactDeleted(username));
        fire(username, contactListener(), l -> l.onContactDeleted(other));
    }

    /** Blacklist: owner no longer gets other's messages and friend requests. */
    public static synchronized void setBlocked(String owner, String other, boolean block) {
        if (block) set(blocked, owner).add(other);
        else set(blocked, owner).remove(other);
    }

    private static boolean isBlocked(String owner, String other) {
        return set(blocked, owner).contains(other);
    }

    private static void takeInvitation(String username, String inviter) throws HyphenateException {
        Map<String, String> m = map(invitations, username);
        if (!m.containsKey(inviter)) throw new HyphenateException(600, "no invitation from " + inviter);
        m.remove(inviter);
    }

    // ---- groups

    /** Creates a group owned by owner with the given members (auto-accepted); returns its id. */
    public static synchronized String createGroup(String owner, String name, boolean isPublic, boolean memberOnly,
                                                  boolean allowInvites, Collection<String> members) {
        EMGroup g = new EMGroup(String.valueOf(nextGroupId++), owner, name, isPublic, memberOnly, allowInvites);
        groups.put(g.groupId, g);
        if (members != null) for (String m : members) add(g, owner, m, "");
        return g.groupId;
    }

    /** Changes a group's settings; a null value keeps the current one. */
    public static synchronized void updateGroup(String groupId, String name, Boolean isPublic, Boolean memberOnly, Boolean allowInvites) {
        EMGroup g = groups.get(groupId);
        if (g == null) return;
        if (name != null) g.groupName = name;
        if (isPublic != null) g.isPublic = isPublic;
        if (memberOnly != null) g.memberOnly = memberOnly;
        if (allowInvites != null) g.allowInvites = allowInvites;
    }

    public static synchronized void destroyGroup(String groupId) {
        EMGroup g = groups.remove(groupId);
        if (g == null) return;
        for (String m : g.members) fire(m, groupListeners(), l -> l.onGroupDestroyed(groupId, g.groupName));
    }

    /** The owner first, then the members in joining order. */
    public static synchronized List<String> groupMembers(String groupId) {
        EMGroup g = groups.get(groupId);
        return g == null ? new ArrayList<>() : new ArrayList<>(g.members);
    }

    static synchronized EMGroup group(String groupId) {
        return groups.get(groupId);
    }

    public static synchronized void joinGroup(String username, String groupId) throws HyphenateException {
        EMGroup g = existing(groupId);
        if (g.members.contains(username)) return;
        if (!g.isPublic || g.memberOnly) throw new HyphenateException(603, "joining needs the owner's approval");
        g.members.add(username);
        others(g, username, l -> l.onMemberJoined(groupId, username));
    }

    public static synchronized void leaveGroup(String username, String groupId) throws HyphenateException {
        EMGroup g = existing(groupId);
        if (username.equals(g.owner)) throw new HyphenateException(603, "the owner cannot leave the group");
        if (!g.members.remove(username)) throw new HyphenateException(602, "not a member of the group");
        others(g, username, l -> l.onMemberExited(groupId, username));
    }

    /** The owner adds users to the group. */
    public static synchronized void addUsersToGroup(String owner, String groupId, String[] users) throws HyphenateException {
        EMGroup g = existing(groupId);
        if (!g.owner.equals(owner)) throw new HyphenateException(603, "only the owner can add members");
        for (String u : checkAccounts(users)) add(g, owner, u, "");
    }

    /** The owner removes a member, who gets onUserRemoved. */
    public static synchronized void removeUserFromGroup(String owner, String groupId, String user) throws HyphenateException {
        EMGroup g = existing(groupId);
        if (!g.owner.equals(owner) || !g.members.remove(user)) throw new HyphenateException(603, "cannot remove " + user);
        fire(user, groupListeners(), l -> l.onUserRemoved(groupId, g.groupName));
        others(g, user, l -> l.onMemberExited(groupId, user));
    }

    /** A member invites users, when the owner allows it. */
    public static synchronized void inviteUser(String inviter, String groupId, String[] users, String reason) throws HyphenateException {
        EMGroup g = existing(groupId);
        if (!g.members.contains(inviter) || !g.owner.equals(inviter) && !g.allowInvites) {
            throw new HyphenateException(603, "members may not invite");
        }
        for (String u : checkAccounts(users)) {
            if (add(g, inviter, u, reason)) fire(inviter, groupListeners(), l -> l.onInvitationAccepted(groupId, u, reason));
        }
    }

    private static EMGroup existing(String groupId) throws HyphenateException {
        EMGroup g = groups.get(groupId);
        if (g == null) throw new HyphenateException(600, "group " + groupId + " not found");
        return g;
    }

    private static String[] checkAccounts(String[] users) throws HyphenateException {
        for (String u : users) if (!accounts.containsKey(u)) throw new HyphenateException(204, "user " + u + " not found");
        return users;
    }

    private static boolean add(EMGroup g, String inviter, String user, String reason) {
        if (!g.members.add(user)) return false;
        fire(user, groupListeners(), l -> l.onAutoAcceptInvitationFromGroup(g.groupId, inviter, reason));
        others(g, user, l -> l.onMemberJoined(g.groupId, user));
        return true;
    }

    private static void others(EMGroup g, String user, Event<EMGroupChangeListener> e) {
        for (String m : g.members) if (!m.equals(user)) fire(m, groupListeners(), e);
    }

    // ---- delivery

    private static List<EMMessageListener> chatListeners() {
        return EMClient.getInstance().chatManager().listeners;
    }

    private static List<EMGroupChangeListener> groupListeners() {
        return EMClient.getInstance().groupManager().listeners;
    }

    private static List<EMContactListener> contactListener() {
        EMContactListener l = EMClient.getInstance().contactManager().listener;
        return l == null ? Collections.<EMContactListener>emptyList() : Collections.singletonList(l);
    }

    /** Delivers an event to the listeners when username is the logged-in account. */
    private static <L> void fire(String username, List<L> listeners, Event<L> e) {
        if (!username.equals(EMClient.getInstance().getCurrentUser())) return;
        post(() -> {
            for (L l : listeners) e.on(l);
        });
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Runs an SDK call now and hands its result to the callback on the main thread. */
    static void async(Action a, EMCallBack cb) {
        // The call runs at once on the caller's thread and the callback runs on the main thread,
        // whereas the SDK runs its async calls on a worker thread and calls back off the main
        // thread.
        HyphenateException error = null;
        try {
            a.run();
        } catch (HyphenateException e) {
            error = e;
        }
        if (cb == null) return;
        HyphenateException e = error;
        post(() -> {
            if (e == null) cb.onSuccess();
            else cb.onError(e.getErrorCode(), e.getMessage());
        });
    }

    private static <K, V> Set<V> set(Map<K, Set<V>> m, K key) {
        Set<V> s = m.get(key);
        if (s == null) m.put(key, s = new LinkedHashSet<>());
        return s;
    }

    private static <K> Map<String, String> map(Map<K, Map<String, String>> m, K key) {
        Map<String, String> s = m.get(key);
        if (s == null) m.put(key, s = new HashMap<>());
        return s;
    }
}
