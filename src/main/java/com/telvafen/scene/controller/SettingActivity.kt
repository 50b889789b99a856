/*
 * Builds the settings screen, where each row opens another screen, clears local data, or signs the
 * user out. Sign-out asks for confirmation, then logs out of the EMClient chat service without
 * waiting, and the callback runs the shared logout(). logout() clears UserInfo, routes to the
 * login screen and finishes this activity. Cache clearing takes the same local path but skips the
 * chat service. Clearing chat history only removes conversations stored on the device.
 */
package com.telvafen.scene.controller

import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.kongzue.dialog.v3.MessageDialog
import com.kongzue.dialog.v3.WaitDialog
import com.telvafen.scene.R
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.widget.KToast
import com.telvafen.taco.mvvm.BaseActivity
import com.telvafen.taco.mvvm.Route

/**
 * 设置页
 */
class SettingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        initViews()
    }

    private fun initViews() {
        // The version name gets a "v" prefix, so a version name of 1.4.2 is shown as v1.4.2.
        findViewById<TextView>(R.id.tv_app_version).text = "v" + AppUtils.getAppVersionName()
        findViewById<ImageView>(R.id.tv_back).setOnClickListener { onBackPressed() }
        //清理缓存
        findViewById<LinearLayout>(R.id.ll_clear_cache).setOnClickListener { clearCache() }
        //清空聊天记录
        findViewById<LinearLayout>(R.id.ll_clear_chat_history).setOnClickListener { clearChatHistory() }
        //修改密码
        findViewById<LinearLayout>(R.id.ll_modify_pwd).setOnClickListener { modifyPwd() }
        //隐私条约
        findViewById<LinearLayout>(R.id.ll_privacy).setOnClickListener { Route.route().nextController(this, PrivacyActivity::class.java.name, 0) }
        //版本更新
        findViewById<LinearLayout>(R.id.ll_app_version).setOnClickListener { }
        //关于我们
        findViewById<LinearLayout>(R.id.ll_about_us).setOnClickListener { Route.route().nextController(this, AboutUsActivity::class.java.name, 0) }
        //退出登录
        findViewById<TextView>(R.id.tv_logout).setOnClickListener {
            // The confirmation text shows the current user name, read through a safe call because
            // UserInfo may hold no user.
            MessageDialog.show(this, "退出登录", "是否要退出当前登录的账号(${UserInfo.getUserInfo()?.userName})", "确定", "取消").setOnOkButtonClickListener { dialog, _ ->
                EMClient.getInstance().logout(true, object : EMCallBack {
                    override fun onSuccess() {
                        logout()
                        WaitDialog.dismiss()
                    }

                    // The wait dialog is shown only when the service reports progress, and the
                    // success and error callbacks both dismiss it.
                    override fun onProgress(progress: Int, status: String?) {
                        WaitDialog.show(this@SettingActivity, "退出中")
                    }

                    // A failed service logout still runs the local logout, so the user always ends
                    // up on the login screen either way.
                    override fun onError(code: Int, error: String?) {
                        logout()
                        WaitDialog.dismiss()
                    }

                })
                // The dialog closes right after the logout request is sent, before any callback
                // arrives.
                dialog.doDismiss()
                true
            }
        }
    }

    private fun logout() {
        UserInfo.logout()
        Route.route().nextController(this, LoginActivity::class.java.name, 0)
        // The base activity's loading dialog may be null, so it is dismissed through a safe call.
        loadingDialog?.dismiss()
        finish()
    }

    private fun modifyPwd() {
        Route.route().nextController(this, ModifyPwdByPwdActivity::class.java.name, 0)
    }

    /**
     * 清理聊天记录
     */
    private fun clearChatHistory() {
        MessageDialog.show(this, "清空聊天记录", "是否清空本地所有的聊天记录，请谨慎操作", "确定", "取消").setOnOkButtonClickListener { dialog, _ ->
            val chatManager = EMClient.getInstance().chatManager()
            val allConv = chatManager.allConversations
            // One toast is shown for each conversation. With no conversations, the loop does
            // nothing and no toast appears.
            for (entry in allConv) {
                if (chatManager.deleteConversation(entry.key, true)) {
                    KToast.infoToast(this, "清理成功", Gravity.BOTTOM)
                } else {
                    KToast.warningToast(this, "清理失败", Gravity.CENTER)
                }

            }
            dialog.doDismiss()
            true
        }
    }

    /**
     * 清理缓存
     */
    private fun clearCache() {
        MessageDialog.show(this, "清理缓存", "是否清空当前所有缓存数据，清空缓存后将需要重新登录", "确定", "取消").setOnOkButtonClickListener { dialog, _ ->
            dialog.doDismiss()
            // Inside apply, this refers to the result of UserInfo.logout(), so the activity has to
            // be named explicitly.
            UserInfo.logout().apply {
                Route.route().nextController(this@SettingActivity, LoginActivity::class.java.name, 0)
                KToast.infoToast(this@SettingActivity, "缓存清理成功", Gravity.BOTTOM)
                finish()
            }
            true
        }
    }
}
