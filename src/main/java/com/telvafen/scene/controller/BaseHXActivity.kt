/*
 * Gives activities a login step for the chat server, using the chat account stored in UserInfo.
 * Missing credentials log the user out and send them to LoginActivity. A successful login loads
 * groups and conversations, sets the push nickname and routes to MainActivity. A failure shows the
 * message, logs out and returns to login.
 */
package com.telvafen.scene.controller

import android.view.Gravity
import android.widget.Toast
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.telvafen.scene.R
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.widget.KToast
import com.telvafen.taco.mvvm.BaseActivity
import com.telvafen.taco.mvvm.Route

abstract class BaseHXActivity : BaseActivity() {

    protected fun doHXLogin() {
        // Both values are null when no user is stored, and the isNullOrEmpty check below covers
        // that case.
        val user = UserInfo.getUserInfo()?.hxUsername
        val pwd = UserInfo.getUserInfo()?.hxPassword
        if (user.isNullOrEmpty() || pwd.isNullOrEmpty()) {
            KToast.errorToast(this, "未获取到即时通讯账号", Gravity.CENTER)
            UserInfo.logout()
            Route.route().nextController(this@BaseHXActivity, LoginActivity::class.java.name, 0)
            return
        }
        // 调用sdk登陆方法登陆聊天服务器
        EMClient.getInstance().login(user, pwd, object : EMCallBack {
            override fun onSuccess() {
                // Groups and conversations are loaded before routing to MainActivity, so they are
                // in memory when that screen opens.
                EMClient.getInstance().groupManager().loadAllGroups()
                EMClient.getInstance().chatManager().loadAllConversations()
                EMClient.getInstance().pushManager()
                    .updatePushNickname(UserInfo.getUserInfo()?.userName)
                Route.route().nextController(this@BaseHXActivity, MainActivity::class.java.name, 0)
            }

            override fun onError(code: Int, message: String) {
                // code 200 视为登录成功
                if (code == 200) {
                    onSuccess()
                    return
                }
                // The toast and the route run through runOnUiThread because this callback may
                // arrive off the main thread.
                runOnUiThread {
                    Toast.makeText(
                        applicationContext,
                        getString(R.string.Login_failed) + message,
                        Toast.LENGTH_SHORT
                    ).show()
                    UserInfo.logout()
                    Route.route().nextController(this@BaseHXActivity, LoginActivity::class.java.name, 0)
                }
            }

            // Progress updates are ignored.
            override fun onProgress(progress: Int, status: String) {        }
        })
    }
}
