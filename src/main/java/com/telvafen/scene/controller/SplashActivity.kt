/*
 * Runs once after the guide: starts the chat helper, then routes by the stored user's state to
 * login, the gender or info steps, or the chat login that opens MainActivity.
 */
package com.telvafen.scene.controller

import android.os.Bundle
import com.hyphenate.chat.EMOptions
import com.hyphenate.easeui.EaseUI
import com.hyphenate.easeui.domain.EaseUser
import com.telvafen.scene.base.HXHelper
import com.telvafen.scene.base.datahelper.FriendList
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.base.datahelper.UserList
import com.telvafen.taco.mvvm.Route

class SplashActivity : BaseHXActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // init is true only the first time, so the helper and provider are set up once
        if (EaseUI.getInstance().init(application, EMOptions())) {
            EaseUI.getInstance().setUserProfileProvider { username -> userProfile(username) }
            HXHelper.init(application)
        }
        when (UserInfo.getUserInfo()?.activated) {
            null -> {
                Route.route().nextController(this, LoginActivity::class.java.name, 0)
                finish()
            }
            2 -> {
                Route.route().nextController(this, RegisterInputInfoActivity::class.java.name, 0)
                finish()
            }
            3 -> doHXLogin()
            else -> {
                Route.route().nextController(this, GenderActivity::class.java.name, 0)
                finish()
            }
        }
    }

    /** Nickname and avatar for a chat user: the signed-in user, a friend, or a known user. */
    private fun userProfile(username: String): EaseUser {
        val easeUser = EaseUser(username)
        val me = UserInfo.getUserInfo()
        if (me != null && me.hxUsername == username) {
            easeUser.nickname = me.nickName
            easeUser.avatar = me.userIcon
        } else {
            (FriendList.getFriendByUsername(username) ?: UserList.getUserByUsername(username))?.let {
                easeUser.nickname = it.nickname
                easeUser.avatar = it.userIcon
            }
        }
        return easeUser
    }
}
