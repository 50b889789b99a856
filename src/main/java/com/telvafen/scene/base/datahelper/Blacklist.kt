/*
 * Keeps the user's blacklist entries in memory and mirrors them into SharedPreferences as JSON
 * through SPUtils. Readers and mutators first fill a null cache through getBlacklists, then query
 * or change it; save, add and delete write the whole list back as one JSON string. setBlacklist
 * and clear change only the cache, so storage keeps its older contents.
 */
package com.telvafen.scene.base.datahelper

import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.telvafen.scene.base.Const
import com.telvafen.scene.model.Blacklist as BlacklistModel

import java.lang.reflect.Type

object Blacklist {

    /**
     * Null means not loaded; an empty list counts as loaded, so storage is not read again.
     */
    private var blacklist: List<BlacklistModel>? = null

    fun getBlacklist(): List<BlacklistModel>? {
        return blacklist
    }

    fun setBlacklist(blacklist: List<BlacklistModel>?) {
        Blacklist.blacklist = blacklist
    }

    fun saveBlacklist(list: List<BlacklistModel>?) {
        blacklist = list
        // A null or empty list removes the stored key rather than saving an empty array.
        if (blacklist.isNullOrEmpty()) {
            SPUtils.getInstance(Const.SP.SP_KEY).remove(Const.SP.BLACKLIST)
        } else {
            val json = Gson().toJson(blacklist)
            SPUtils.getInstance(Const.SP.SP_KEY).put(Const.SP.BLACKLIST, json)

        }
    }

    fun getBlacklists(): List<BlacklistModel>? {
        blacklist?.let {
            return it
        }
        // 内存中没有时从本地存储读取
        val json = SPUtils.getInstance(Const.SP.SP_KEY).getString(Const.SP.BLACKLIST)
        try {
            val type: Type = object : TypeToken<List<BlacklistModel>>() {}.type
            // If nothing usable is stored or the text fails to parse, this throws, the catch
            // returns null and the cache stays null, so the next call reads storage again.
            blacklist = Gson().fromJson<List<BlacklistModel>>(json, type) as List<BlacklistModel>
            return blacklist
        } catch (e: Exception) {
            return null
        }
    }

    fun addBlacklist(entry: BlacklistModel) {
        blacklist = blacklist ?: getBlacklists()
        // There is no duplicate check, so adding the same user twice stores two entries.
        blacklist = blacklist?.toMutableList()?.apply { add(entry) } ?: arrayListOf(entry)
        val json = Gson().toJson(blacklist)
        SPUtils.getInstance(Const.SP.SP_KEY).put(Const.SP.BLACKLIST, json)
    }

    fun deleteBlacklist(toUserId: Int?) {
        blacklist = blacklist ?: getBlacklists()
        blacklist = blacklist?.let {
            // Only the first entry with a matching toUserId is removed; if no list can be loaded,
            // nothing is written.
            val entry = it.find { toUserId == it.toUserId }
            it.toMutableList()
                    .apply { entry?.let { remove(it) } }
                    .also {
                        val json = Gson().toJson(it)
                        SPUtils.getInstance(Const.SP.SP_KEY).put(Const.SP.BLACKLIST, json)
                    }
        }
    }

    fun inBlacklist(userId: Int): Boolean {
        blacklist = blacklist ?: getBlacklists()
        return blacklist?.let {
            return@let it.find { userId == it.toUserId } != null
        } ?: false
    }

    fun inBlacklist(username: String?): Boolean {
        blacklist = blacklist ?: getBlacklists()
        return blacklist?.let {
            // Matches on hxUsername, so a null username matches entries whose hxUsername is null.
            return@let it.find { username == it.hxUsername } != null
        } ?: false
    }

    fun clear() {
        blacklist = arrayListOf()
    }
}
