/*
 * Runs once after the guide: starts the chat helper, then routes by the stored user's state to
 * login, the gender or info steps, or the chat login that opens MainActivity.
 */
package com.telvafen.scene.controller

import android.os.Bundle
import com.telvafen.scene.base.HXHelper
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.taco.mvvm.Route

class SplashActivity : BaseHXActivity() {

    companion object {
        private var hxInited = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!hxInited) {
            HXHelper.init(application)
            hxInited = true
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
}
