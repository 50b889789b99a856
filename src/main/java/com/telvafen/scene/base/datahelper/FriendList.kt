/*
 * Caches contacts in memory, loading them from SceneDBManager's contact map whenever a lookup
 * finds the cache empty. Every read shares that load step, then filters, maps to RsFriend or
 * searches the same ArrayList. Only friendList, getFriendList and getRsFriendList drop blacklisted
 * users. Writes change only the cache, and an emptied cache reloads on the next lookup.
 */
package com.telvafen.scene.base.datahelper

import com.telvafen.scene.base.Const
import com.telvafen.scene.db.SceneDBManager
import com.telvafen.scene.db.SceneUser
import com.telvafen.scene.model.RsFriend

object FriendList {

    /**
     * Empty means not loaded, so a contact table with no rows is queried again on every lookup.
     */
    private var friendlist: ArrayList<SceneUser> = ArrayList()

    val friendList: List<SceneUser>? @JvmName("friendListValue") get() = getFriendList()

    /**
     * Returns the live cache itself, with blacklisted users included.
     */
    fun getLocalFriendListWithBlacklist(): List<SceneUser>? {
        if (friendlist.isEmpty()) {
            val contactList =
                SceneDBManager.getInstance().getContactList()

            friendlist = ArrayList(contactList.values)
        }
        return friendlist
    }

    fun getFriendList(): List<SceneUser>? {
        if (friendlist.isEmpty()) {
            val contactList =
                SceneDBManager.getInstance().getContactList()

            friendlist = ArrayList(contactList.values)
        }
        return friendlist
            .filter {
                !Blacklist.inBlacklist(it.userId)
            }
    }

    fun isFaceman(username: String?): Boolean {
        // Null or empty names give false before any load.
        if (username == null || username.isEmpty()) return false
        return getFriendByUsername(username)?.userType == Const.User.USER_TYPE_FACEMAN
    }

    fun getRsFriendListWithBlacklist(): List<RsFriend>? {
        if (friendlist.isEmpty()) {
            val contactList =
                SceneDBManager.getInstance().getContactList()

            friendlist = ArrayList(contactList.values)
        }
        return friendlist
            .map {
                // Only userId, nickname, username and userIcon are copied into the new RsFriend.
                RsFriend().apply {
                    friendUserId = it.userId
                    nickName = it.nickname
                    hxUsername = it.username
                    userIcon = it.userIcon
                }
            }
    }

    fun getRsFriendList(): List<RsFriend>? {
        if (friendlist.isEmpty()) {
            val contactList =
                SceneDBManager.getInstance().getContactList()

            friendlist = ArrayList(contactList.values)
        }
        return friendlist
            .filter {
                !Blacklist.inBlacklist(it.userId)
            }
            .map {
                RsFriend().apply {
                    friendUserId = it.userId
                    nickName = it.nickname
                    hxUsername = it.username
                    userIcon = it.userIcon
                }
            }
    }

    fun getFriendByUsername(username: String?): SceneUser? {
        if (username == null) return null
        if (friendlist.isEmpty()) {
            val contactList =

                SceneDBManager.getInstance().getContactList()

            friendlist = ArrayList(contactList.values)
        }
        // The first exact username match wins.
        return friendlist.firstOrNull { it.username == username }
    }

    fun getFriendIdByUsername(username: String): Int? {
        if (friendlist.isEmpty()) {
            val contactList =

                SceneDBManager.getInstance().getContactList()

            friendlist = ArrayList(contactList.values)
        }
        val friend =
            friendlist.firstOrNull { it.username == username }
        return friend?.userId
    }

    fun getFriendById(id: Int): SceneUser? {
        if (friendlist.isEmpty()) {
            val contactList =

                SceneDBManager.getInstance().getContactList()

            friendlist = ArrayList(contactList.values)
        }
        return friendlist.firstOrNull { it.userId == id }
    }

    fun isFriend(id: Int): Boolean {
        return getFriendById(id) != null
    }

    fun isFriend(username: String): Boolean {
        return getFriendByUsername(username) != null
    }

    /**
     * Touches only the cache; if it was never loaded, nothing is found and nothing is removed.
     */
    fun deleteFriendById(userId: Int) {
        val friend =
            friendlist.firstOrNull { it.userId == userId }
        if (friend == null) return
        friendlist.remove(friend)
    }

    fun deleteFriendByUsername(username: String) {
        val friend =
            friendlist.firstOrNull { it.username == username }
        if (friend == null) return
        friendlist.remove(friend)
    }

    fun insertFriend(friend: SceneUser) {
        val sceneFriend =
            friendlist.firstOrNull { it.userId == friend.userId }
        if (sceneFriend == null) {
            friendlist.add(friend)
        } else {
            // Replacing at the old index keeps the friend's position, while a new userId is
            // appended to the end.
            friendlist[friendlist.indexOf(sceneFriend)] = friend
        }
    }

    fun updateFriend(friend: SceneUser) {
        val sceneFriend =
            friendlist.firstOrNull { it.userId == friend.userId }
        // Copies four fields into the existing object, so holders of that SceneUser see the
        // change, and userType and the selection flags stay as they were. Unknown ids are ignored.
        if (sceneFriend != null) {
            sceneFriend.userIcon = friend.userIcon
            sceneFriend.username = friend.username
            sceneFriend.userId = friend.userId
            sceneFriend.nickname = friend.nickname
        }
    }

    fun setFriendList(friends: List<SceneUser>?) {
        // Null is ignored. The copy keeps later changes to the caller's list out of the cache, and
        // an empty list makes the next lookup reload.
        if (friends != null) {
            this.friendlist = ArrayList(friends)
        }
    }

    fun resetSelect() {
        // Sets every cached user back to visible, unselected and enabled.
        friendlist.forEach {
            it.visibly = true
            it.isSelect = false
            it.isEnable = true
        }
    }

    fun clear() {
        // Empties the cache in place, forcing a reload on the next lookup.
        friendlist.clear()
    }
}
