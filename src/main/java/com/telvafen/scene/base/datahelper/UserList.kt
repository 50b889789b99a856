/*
 * Caches the scene users from the database in a list and answers lookups by username or id from
 * it. The list is filled from the userList map of SceneDBManager on first use. After that,
 * inserts, updates and deletes change only the cached copy. Every mutator does nothing until the
 * list has been loaded or set.
 */
package com.telvafen.scene.base.datahelper

import com.telvafen.scene.base.Const
import com.telvafen.scene.db.SceneDBManager
import com.telvafen.scene.db.SceneUser
import com.telvafen.scene.model.User

object UserList {
    private var userlist: ArrayList<SceneUser>? = null

    fun getUserList(): List<SceneUser>? {
        // An empty list also triggers a reload, so after clear() this getter refills from the
        // database while the lookups below search the empty list.
        if (userlist == null || userlist?.isEmpty() == true) {
            userlist = ArrayList(SceneDBManager.getInstance().userList.values)
        }
        return userlist
    }

    fun getUserByUsername(username: String): SceneUser? {
        if (userlist == null)
            userlist = ArrayList(SceneDBManager.getInstance().userList.values)
        // This is a linear search in which the first match wins, and it returns null when nothing
        // matches.
        return userlist?.firstOrNull { it.username == username }
    }

    fun getUserIdByUsername(username: String): Int? {
        if (userlist == null)
            userlist = ArrayList(SceneDBManager.getInstance().userList.values)
        return userlist?.firstOrNull { it.username == username }?.userId
    }

    fun getUserById(id: Int): SceneUser? {
        if (userlist == null)
            userlist = ArrayList(SceneDBManager.getInstance().userList.values)
        return userlist?.firstOrNull { it.userId == id }
    }

    // 用户类型为 10 时返回 true
    fun isFaceman(username: String?): Boolean {
        if (username == null || username.isEmpty()) return false
        return getUserByUsername(username)?.userType == Const.User.USER_TYPE_FACEMAN
    }

    fun deleteUserById(userId: Int) {
        if (userlist == null) return
        userlist?.firstOrNull() {
            it.userId == userId
        }?.let {
            userlist?.remove(it)
        }
    }

    fun deleteUserByUsername(username: String) {
        if (userlist == null) return
        userlist?.firstOrNull() {
            it.username == username
        }?.let {
            userlist?.remove(it)
        }
    }

    fun insertUser(user: SceneUser) {
        if (userlist == null) return
        userlist?.firstOrNull() {
            it.userId == user.userId
        } ?: userlist?.add(user)
    }

    fun insertUser(user: User) {
        val sceneUser = SceneUser()
        sceneUser.userId = user.userId
        // The stored username comes from getHxUsername(), and the username lookups above match
        // against this value.
        sceneUser.username = user.getHxUsername()
        sceneUser.nickname = user.nickName
        sceneUser.userIcon = user.userIcon
        sceneUser.userType = user.userType
        insertUser(sceneUser)
    }

    fun updateUser(user: SceneUser) {
        if (userlist == null) return
        userlist?.firstOrNull() {
            it.userId == user.userId
        }?.let {
            it.userIcon = user.userIcon
            it.username = user.username
            it.userId = user.userId
            it.nickname = user.nickname
            it.userType = user.userType
        }
    }

    fun setUserList(userlist: List<SceneUser>?) {
       // A null argument keeps the current list; otherwise a copy is held, so later edits never
       // touch the caller's list.
       if(userlist != null) this.userlist = ArrayList(userlist)
    }

    fun clear() {
        userlist?.clear()
    }
}
