/*
 * Keeps the signed-in user and the joined site as in-memory copies, each backed by a JSON string
 * in the "sp_key" preferences file. Each is parsed lazily on its first read. Saves update memory
 * and storage together. Logout wipes the whole file, empties the cached user, joined site, friend,
 * group and black lists, and closes the database.
 */
package com.telvafen.scene.base.datahelper

import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.telvafen.scene.base.Const
import com.telvafen.scene.db.SceneDBManager
import com.telvafen.scene.model.Site
import com.telvafen.scene.model.User

object UserInfo {

    private var sceneInfo: Site? = null
    private var userinfo: User? = null

    // Property forms of the getters below, for Kotlin callers that read UserInfo.userId etc.
    val userId: String @JvmName("userIdValue") get() = getUserId()
    val userInfo: User? @JvmName("userInfoValue") get() = getUserInfo()
    val joinSceneInfo: Site? @JvmName("joinSceneInfoValue") get() = getJoinSceneInfo()

    fun getUserInfo(): User? {
        if (userinfo === null) {
            // A missing or malformed entry leaves the cache null, either because parsing yields
            // null or because the exception is swallowed, so the next call retries the read.
            val json = SPUtils.getInstance(Const.SP.SP_KEY).getString(Const.SP.USER_INFO)
            try {
                userinfo = Gson().fromJson(json, User::class.java)
            } catch (e: Exception) {
            }
        }
        return userinfo
    }

    fun getUserId(): String {
        // With no stored user the safe call gives null, and toString turns it into the text
        // "null".
        return getUserInfo()?.userId.toString()
    }

    fun saveUserInfo(user: User) {
        userinfo = user
        val userJson = Gson().toJson(user)
        SPUtils.getInstance(Const.SP.SP_KEY).apply {
            put(Const.SP.USER_INFO, userJson)
        }
    }

    fun saveJoinSceneInfo(scene: Site?) {
        // A null site is ignored, and any earlier joined site stays in place.
        if(scene == null) return
        sceneInfo = scene
        val siteJson = Gson().toJson(scene)
        SPUtils.getInstance(Const.SP.SP_KEY).apply {
            put(Const.SP.SCENE_INFO, siteJson)
        }
    }

    fun exitJoinScene(){
        SPUtils.getInstance(Const.SP.SP_KEY).remove(Const.SP.SCENE_INFO)
        sceneInfo = null
    }

    fun getJoinSceneInfo(): Site? {
        if (sceneInfo === null) {
            val json = SPUtils.getInstance(Const.SP.SP_KEY).getString(Const.SP.SCENE_INFO)
            try {
                sceneInfo = Gson().fromJson(json, Site::class.java)
            } catch (e: Exception) {
            }
        }
        return sceneInfo
    }

    fun clearCurrentSceneInfo() {
        sceneInfo = null
        SPUtils.getInstance(Const.SP.SP_KEY).remove(Const.SP.SCENE_INFO)
    }

    fun logout() {
        SPUtils.getInstance(Const.SP.SP_KEY).clear()
        userinfo = null
        sceneInfo = null
        UserList.clear()
        FriendList.clear()
        GroupList.clear()
        Blacklist.clear()
        SceneDBManager.getInstance().closeDB()
    }

    fun clearUserInfo() {
        // Unlike logout, this leaves the cached lists and the database untouched.
        SPUtils.getInstance(Const.SP.SP_KEY).clear()
        userinfo = null
        sceneInfo = null
    }
}
