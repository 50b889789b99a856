/*
 * Walks the settings screens reached from the main page's 我的 tab: password change, logout, cache
 * and chat clearing, the about page and the privacy lists. Each test registers a user, opens
 * settings through openSettings, taps and types through screens with AppDriver's helpers and takes
 * each newly started activity with follow. toastAfter and confirm collect the toast or dialog
 * message an action produces. Outcomes are checked on screen, in stored state such as UserInfo and
 * EMClient, and in places by a fresh server request.
 */
package com.telvafen.scene.jobs

import android.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.hyphenate.chat.ChatCloud
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.telvafen.scene.AppDriver
import com.telvafen.scene.AppDriver.follow
import com.telvafen.scene.AppDriver.tap
import com.telvafen.scene.AppDriver.type
import com.telvafen.scene.R
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.controller.*
import com.telvafen.scene.model.User
import com.telvafen.scene.model.viewmodel.LoginViewModel
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {

    private fun toastAfter(action: () -> Unit): String? {
        // Resetting first means the wait only ends on a toast raised by this action; the text
        // comes from the toast's view, or else from the shadow's recorded text.
        ShadowToast.reset()
        action()
        AppDriver.waitFor { ShadowToast.getLatestToast() != null }
        return (ShadowToast.getLatestToast().view as? TextView)?.text?.toString() ?: ShadowToast.getTextOfLatestToast()
    }

    /**
     * Depth-first search for the first TextView whose text equals text exactly; null if none.
     */
    private fun findText(v: View, text: String): View? {
        if (v is TextView && v.text.toString() == text) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) findText(v.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Main › 我的 tab › 设置. */
    private fun openSettings(user: User): SettingActivity {
        // Starts with no stored user before the given user is opened on the main page.
        UserInfo.clearUserInfo()
        val main = AppDriver.openMain(user)
        (findText(main.findViewById(R.id.bottom_bar), "我的")!!.parent as View).performClick()
        AppDriver.idle()
        main.tap(R.id.ll_setting)
        return follow() as SettingActivity
    }

    private fun confirm(): String {
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // The message is read before the positive button closes the dialog.
        val message = shadowOf(dialog).message.toString()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppDriver.idle()
        return message
    }

    /** J10: change password: field checks, a wrong old password is refused, success signs out to login. */
    @Test
    fun j10_changePassword() {
        val user = AppDriver.register()
        openSettings(user).tap(R.id.ll_modify_pwd)
        val modify = follow() as ModifyPwdByPwdActivity
        // Each tap fills one more field to reach the next check: empty old password, a 5-character
        // new one, no confirmation, a mismatch, a wrong old password, then success.
        assertEquals("请输入登录密码", toastAfter { modify.tap(R.id.tv_modify_pwd) })
        modify.type(R.id.et_pwd_input, "wrong-1")
        modify.type(R.id.et_new_pwd_input, "12345")
        assertEquals("密码必须6位数以上", toastAfter { modify.tap(R.id.tv_modify_pwd) })
        modify.type(R.id.et_new_pwd_input, "newpass1")
        assertEquals("请再次输入新密码", toastAfter { modify.tap(R.id.tv_modify_pwd) })
        modify.type(R.id.et_pwd_confirm_input, "newpass2")
        assertEquals("请保持新密码输入一致", toastAfter { modify.tap(R.id.tv_modify_pwd) })
        modify.type(R.id.et_pwd_confirm_input, "newpass1")
        assertEquals("原密码错误", toastAfter { modify.tap(R.id.tv_modify_pwd) })
        modify.type(R.id.et_pwd_input, "secret1")
        assertEquals("修改成功", toastAfter { modify.tap(R.id.tv_modify_pwd) })
        // A successful change signs out: login opens and the stored user is gone.
        assertTrue(follow() is LoginActivity)
        assertNull(UserInfo.getUserInfo())
        // Logging in with the new password on the server proves it was saved.
        AppDriver.task(LoginViewModel(), "doLogin", "userName" to user.userName!!, "password" to "newpass1")
        assertNull(AppDriver.failure)
    }

    /** J11: log out after confirming: chat signed out, stored user and joined scene gone, login shown. */
    @Test
    fun j11_logout() {
        val user = AppDriver.register()
        val settings = openSettings(user)
        // A joined scene is saved so logout can be seen to remove it.
        UserInfo.saveJoinSceneInfo(com.telvafen.scene.model.Site().apply { siteId = 1 })
        settings.tap(R.id.tv_logout)
        assertEquals("是否要退出当前登录的账号(${user.userName})", confirm())
        assertTrue(follow() is LoginActivity)
        assertNull(UserInfo.getUserInfo())
        assertNull(UserInfo.getJoinSceneInfo())
        // The chat client has no signed-in user after logout.
        assertNull(EMClient.getInstance().currentUser)
    }

    /** J12: clear cache: the stored data goes, login shown with "缓存清理成功". */
    @Test
    fun j12_clearCache() {
        val settings = openSettings(AppDriver.register())
        settings.tap(R.id.ll_clear_cache)
        assertEquals("缓存清理成功", toastAfter { confirm() })
        assertTrue(follow() is LoginActivity)
        assertNull(UserInfo.getUserInfo())
    }

    /** J13: clear chat history: a received conversation is deleted. */
    @Test
    fun j13_clearChatHistory() {
        val me = AppDriver.register()
        val settings = openSettings(me)
        val other = AppDriver.register().hxUsername
        // A text message from the other account to me arrives, creating a conversation keyed by
        // the other's chat username.
        ChatCloud.send(other, EMMessage.createTxtSendMessage("hi", me.hxUsername))
        AppDriver.idle()
        val chat = EMClient.getInstance().chatManager()
        assertTrue(chat.allConversations.containsKey(other))
        settings.tap(R.id.ll_clear_chat_history)
        assertEquals("清理成功", toastAfter { confirm() })
        assertTrue(chat.allConversations.isEmpty())
    }

    /** J14: the version is shown; about us opens the company page. */
    @Test
    fun j14_aboutUsAndVersion() {
        val settings = openSettings(AppDriver.register())
        assertEquals("v1.0", settings.findViewById<TextView>(R.id.tv_app_version).text.toString())
        settings.tap(R.id.ll_about_us)
        follow().tap(R.id.ll_company)
        val web = follow() as WebActivity
        // About us › company loads this URL in the web page's WebView.
        assertEquals("http://www.company.example", shadowOf(web.findViewById<WebView>(R.id.wv_content)).lastLoadedUrl)
    }

    /** J15: privacy › blacklist and › not-interested list show the users put there. */
    @Test
    fun j15_privacyLists() {
        val me = AppDriver.register()
        val blocked = AppDriver.register()
        val rejected = AppDriver.register()
        val vm = LoginViewModel()
        // Both lists are filled on the server before the privacy screens open.
        AppDriver.task(vm, "addBlacklist", "fromUserId" to me.userId.toString(), "toUserId" to blocked.userId.toString())
        AppDriver.task(vm, "addReject", "userId" to me.userId.toString(), "rejectType" to "1",
            "relationId" to rejected.userId.toString())
        openSettings(me).tap(R.id.ll_privacy)
        val privacy = follow() as PrivacyActivity
        privacy.tap(R.id.ll_blacklist)
        val blacklist = follow() as BlacklistActivity
        AppDriver.waitFor { AppDriver.texts(blacklist).contains(blocked.nickName) }
        // The privacy screen is tapped again after the blacklist opened, to reach the
        // not-interested list.
        privacy.tap(R.id.ll_dynamic_reject)
        val rejects = follow() as RejectListActivity
        AppDriver.waitFor { AppDriver.texts(rejects).contains(rejected.nickName) }
    }
}
