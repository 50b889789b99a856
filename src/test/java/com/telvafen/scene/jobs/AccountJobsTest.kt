/*
 * Drives the account screens through their views as a user would, against SceneServer: typing into
 * fields, tapping buttons and following each screen that gets started. Before each test the stored
 * user is cleared and the server is started, and launchToLogin follows the launcher's chain to
 * LoginActivity. Messages are read as toasts; toastAfter resets the toast record first, so only a
 * toast caused by the action counts. Each journey ends by checking the screen reached, the user
 * stored in UserInfo and, where sign-in completes, the chat client's current user.
 */
package com.telvafen.scene.jobs

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.blankj.utilcode.util.SPUtils
import com.hyphenate.chat.EMClient
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.telvafen.scene.AppDriver
import com.telvafen.scene.AppDriver.follow
import com.telvafen.scene.AppDriver.tap
import com.telvafen.scene.AppDriver.type
import com.telvafen.scene.R
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.controller.*
import com.telvafen.scene.model.viewmodel.LoginViewModel
import com.telvafen.scene.wxapi.WXEntryActivity
import com.telvafen.taco.mvvm.Route
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.server.SceneServer
import java.awt.image.BufferedImage
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {

    @Before
    fun clean() {
        // With no stored user, the launcher's chain ends at login.
        UserInfo.clearUserInfo()
        SceneServer.start()
    }

    /** Launcher → guide (seen) → splash → login, no user stored. */
    private fun launchToLogin(): LoginActivity {
        // Marks the guide as seen before launching. The loop then follows each started screen
        // until login, failing with the last screen if the chain stops early.
        SPUtils.getInstance().put("showguide", true)
        var screen = AppDriver.launchApp()
        while (screen !is LoginActivity) screen = AppDriver.next() ?: error("stopped at $screen")
        return screen
    }

    /** The latest toast's text, plain or coloured (KToast's own view). */
    private fun toast(): String? {
        AppDriver.idle()
        val t: Toast = ShadowToast.getLatestToast() ?: return null
        // A toast with its own TextView (KToast's coloured view) has its text read from that view;
        // otherwise the plain toast text is used.
        return (t.view as? TextView)?.text?.toString() ?: ShadowToast.getTextOfLatestToast()
    }

    private fun toastAfter(action: () -> Unit): String? {
        // Reset first, so the wait below only ends on a toast shown by action.
        ShadowToast.reset()
        action()
        AppDriver.waitFor { ShadowToast.getLatestToast() != null }
        return toast()
    }

    /** J2: user name and password; routes on activated (1 gender, 2 profile, 3 chat sign-in then Main). */
    @Test
    fun j2_passwordLoginRoutesByActivation() {
        // activated 3 is the case that goes straight to Main with chat sign-in.
        val full = AppDriver.register(activated = 3)
        val login = launchToLogin()
        login.type(R.id.et_username_input, full.userName!!)
        login.type(R.id.et_pwd_input, "secret1")
        login.tap(R.id.tv_do_login)
        assertTrue(follow() is MainActivity)
        assertEquals(full.hxUsername, EMClient.getInstance().currentUser)
        assertEquals(full.userId, UserInfo.getUserInfo()!!.userId)

        // The same login runs from a freshly started LoginActivity for activated 1 and 2. Each
        // must open its screen and store the user with that activated value.
        for ((activated, screen) in listOf(1 to GenderActivity::class.java, 2 to RegisterInputInfoActivity::class.java)) {
            val user = AppDriver.register(activated = activated)
            val again = AppDriver.start(Intent(RuntimeEnvironment.getApplication(), LoginActivity::class.java))
            again.type(R.id.et_username_input, user.userName!!)
            again.type(R.id.et_pwd_input, "secret1")
            again.tap(R.id.tv_do_login)
            assertEquals(screen, follow().javaClass)
            assertEquals(activated, UserInfo.getUserInfo()!!.activated)
        }
    }

    /** J2 rules: blank fields, and a wrong password shows the server's message and stays on login. */
    @Test
    fun j2_loginChecksFieldsAndPassword() {
        val user = AppDriver.register()
        val login = launchToLogin()
        // The order is fixed: a blank user name is reported before a blank password, and only then
        // does the server's answer to a wrong password show.
        assertEquals("请输入用户名", toastAfter { login.tap(R.id.tv_do_login) })
        login.type(R.id.et_username_input, user.userName!!)
        assertEquals("请输入密码", toastAfter { login.tap(R.id.tv_do_login) })
        login.type(R.id.et_pwd_input, "wrong-1")
        assertEquals("用户名或密码错误", toastAfter { login.tap(R.id.tv_do_login) })
        assertNull(UserInfo.getUserInfo())
        // No screen was started, so the app stays on login.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity())
    }

    /** J3: login → 验证码登录; the code is sent, counted down, and signs in to Main. */
    @Test
    fun j3_smsCodeLogin() {
        val user = AppDriver.register()
        launchToLogin().tap(R.id.tv_login_pwd)
        val byCode = follow() as LoginByCodeActivity
        assertEquals("请先输入手机号", toastAfter { byCode.tap(R.id.stv_get_code) })
        byCode.type(R.id.et_username_input, user.userName!!)
        assertEquals("短信验证码发送成功", toastAfter { byCode.tap(R.id.stv_get_code) })
        // The code button is disabled once a code is sent, for the countdown.
        assertFalse(byCode.findViewById<View>(R.id.stv_get_code).isEnabled)
        assertEquals("请输入验证码", toastAfter { byCode.tap(R.id.tv_do_login) })
        // Picks a code that cannot be the one sent: 0000, unless the server sent 0000, in which
        // case 9999.
        byCode.type(R.id.et_code_input, "0000".takeIf { it != SceneServer.lastSmsCode(user.userName) } ?: "9999")
        assertEquals("验证码错误", toastAfter { byCode.tap(R.id.tv_do_login) })
        byCode.type(R.id.et_code_input, SceneServer.lastSmsCode(user.userName)!!)
        byCode.tap(R.id.tv_do_login)
        assertTrue(follow() is MainActivity)
        assertEquals(user.hxUsername, EMClient.getInstance().currentUser)
    }

    /**
     * Starts WXEntryActivity and hands it an ERR_OK auth response carrying code, the kind of
     * response the WeChat SDK delivers. Returns the entry so the caller can check that it
     * finished.
     */
    private fun wechatAnswers(code: String): WXEntryActivity {
        val entry = AppDriver.start(Intent(RuntimeEnvironment.getApplication(), WXEntryActivity::class.java)) as WXEntryActivity
        entry.onResp(SendAuth.Resp().apply {
            errCode = BaseResp.ErrCode.ERR_OK
            this.code = code
            state = "scene_wx_login"
        })
        return entry
    }

    /** J4: WeChat sign-in of an unknown WeChat account → bind a mobile (SMS code) → gender; next time it signs straight in. */
    @Test
    fun j4_wechatLoginThenBindMobile() {
        // No WeChat client is installed under Robolectric, so the login button only toasts; the
        // flow is driven through wechatAnswers instead.
        assertEquals("您的设备未安装微信客户端", toastAfter { launchToLogin().tap(R.id.iv_wechat_login) })
        // A code unique to this run, so the server knows no account for it and the app asks to
        // bind a mobile.
        val wxCode = "wx" + System.nanoTime()
        val entry = wechatAnswers(wxCode)
        val bind = follow() as BindMobileActivity
        assertTrue(entry.isFinishing)
        val phone = AppDriver.newPhone()
        // Three digits are not a full mobile number, so the SMS button stays disabled.
        bind.type(R.id.et_mobile_input, "123")
        assertFalse(bind.findViewById<View>(R.id.iv_get_sms).isEnabled)
        bind.type(R.id.et_mobile_input, phone)
        bind.tap(R.id.iv_get_sms)
        val verify = follow() as VerifyCodeActivity
        assertTrue(AppDriver.texts(verify).any { it.endsWith("+86 $phone") })
        verify.type(R.id.et_verify_code, SceneServer.lastSmsCode(phone)!!)
        verify.tap(R.id.iv_verify)
        assertTrue(follow() is GenderActivity)
        assertEquals(phone, UserInfo.getUserInfo()!!.userName)

        // With the stored user cleared, the same WeChat code now maps to the bound account and
        // skips binding.
        UserInfo.clearUserInfo()
        wechatAnswers(wxCode)
        assertTrue(follow() is GenderActivity)
        assertEquals(phone, UserInfo.getUserInfo()!!.userName)
    }

    /** J5 rules: RegisterActivity checks its fields in order before any request. */
    @Test
    fun j5_registerChecksFieldsInOrder() {
        launchToLogin().tap(R.id.tv_go_register)
        val reg = follow() as RegisterActivity
        assertEquals("请先输入手机号", toastAfter { reg.tap(R.id.stv_get_code) })
        // Fields are typed cumulatively, so each step fixes the previous complaint and exposes the
        // next one. For example, after the valid number the missing code is reported, and after
        // 1234 the missing password.
        val steps = listOf(
            Triple(R.id.et_username_input, "", "请输入手机号"),
            Triple(R.id.et_username_input, "12345", "请输入正确手机号"),
            Triple(R.id.et_username_input, "13912345678", "请输入验证码"),
            Triple(R.id.et_code_input, "1234", "请输入登录密码"),
            Triple(R.id.et_pwd_input, "12345", "密码必须6位数以上"),
            Triple(R.id.et_pwd_input, "123456", "请再次输入登录密码"),
            Triple(R.id.et_pwd_confirm_input, "654321", "请保证密码输入一致"))
        for ((field, value, message) in steps) {
            reg.type(field, value)
            assertEquals(message, toastAfter { reg.tap(R.id.tv_register) })
        }
    }

    /** J5 → J6 → J7: register with an SMS code, choose gender once, complete the profile with an album avatar, reach Main. */
    @Test
    fun j5_j6_j7_registerChooseGenderCompleteProfile() {
        launchToLogin().tap(R.id.tv_go_register)
        val reg = follow() as RegisterActivity
        val phone = AppDriver.newPhone()
        reg.type(R.id.et_username_input, phone)
        assertEquals("短信验证码发送成功", toastAfter { reg.tap(R.id.stv_get_code) })
        reg.type(R.id.et_code_input, SceneServer.lastSmsCode(phone)!!)
        reg.type(R.id.et_pwd_input, "secret1")
        reg.type(R.id.et_pwd_confirm_input, "secret1")
        reg.tap(R.id.tv_register)

        val gender = follow() as GenderActivity
        assertEquals(phone, UserInfo.getUserInfo()!!.userName)
        assertEquals(1, UserInfo.getUserInfo()!!.activated)
        gender.tap(R.id.iv_gender_girl)
        // Choosing a gender shows a confirmation dialog first; only its positive button saves the
        // choice.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("选择后无法更改", shadowOf(dialog).message)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val info = follow() as RegisterInputInfoActivity
        assertEquals("女", UserInfo.getUserInfo()!!.gender)
        // The label choices arrive from the server, so the test waits until they are on screen.
        AppDriver.waitFor { AppDriver.texts(info).containsAll(listOf("旅行", "咖啡馆")) }

        // Finishing without an avatar is refused first.
        assertEquals("上传头像有更好的辨识度哦！", toastAfter { info.tap(R.id.tv_finish) })
        info.tap(R.id.stv_upload_avatar)
        // Each start answered here is taken off the app's started list, so that follow() below waits for Main.
        val started = shadowOf(RuntimeEnvironment.getApplication())
        // The avatar button starts an ACTION_PICK intent; answering it with a real PNG file's URI
        // makes the screen start the crop screen.
        val pick = started.nextStartedActivity
        assertEquals(Intent.ACTION_PICK, pick.action)
        val png = File.createTempFile("avatar", ".png").apply { deleteOnExit() }
        ImageIO.write(BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", png)
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        val clipIntent = started.nextStartedActivity
        // ClipPictureActivity is built directly from the intent the info screen started. Its
        // result code and intent are then fed back as that screen's activity result.
        val clip = Robolectric.buildActivity(ClipPictureActivity::class.java, clipIntent).setup().get()
        clip.tap(R.id.tv_confirm)
        assertTrue(clip.isFinishing)
        shadowOf(info).receiveResult(clipIntent, shadowOf(clip).resultCode, shadowOf(clip).resultIntent)
        assertTrue(File(info.iconPath!!).length() > 0)

        // DatePickerDialog months are zero-based, so (1990, 4, 1) is shown as 1990-05-01.
        fun pickBirthday(year: Int, month: Int, day: Int) {
            info.tap(R.id.tv_birthday_input)
            val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
            picker.updateDate(year, month, day)
            picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            AppDriver.idle()
        }
        // A year far in the future is refused, with a message shown in a dialog.
        pickBirthday(2999, 0, 1)
        // Searches the view tree depth first for a TextView with exactly this text.
        fun shows(v: View, text: String): Boolean =
            (v is TextView && v.text.toString() == text) || (v is ViewGroup && (0 until v.childCount).any { shows(v.getChildAt(it), text) })
        assertTrue(shows(ShadowDialog.getLatestDialog().window!!.decorView, "出生日期不能超过当前时间"))
        pickBirthday(1990, 4, 1)
        assertEquals("1990-05-01", info.findViewById<TextView>(R.id.tv_birthday_input).text.toString())

        assertEquals("请补充您的昵称", toastAfter { info.tap(R.id.tv_finish) })
        info.type(R.id.et_nickname_input, "Lan")
        info.tap(R.id.tv_finish)
        assertEquals(MainActivity::class.java, follow().javaClass)
        val me = UserInfo.getUserInfo()!!
        assertEquals(3, me.activated)
        assertEquals("Lan", me.nickName)
        assertEquals("旅行,摄影,美食,音乐,电影,健身,读书,游戏", me.labels)
        // The stored birthday is in milliseconds and is compared with the same day parsed in the
        // JVM's default time zone.
        assertEquals(SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse("1990-05-01")!!.time, me.birthday)
        // The uploaded avatar is stored as a URL.
        assertTrue(me.userIcon!!.startsWith("http"))
        assertEquals(me.hxUsername, EMClient.getInstance().currentUser)
    }

    /** J8: forgotten password from login: the phone is carried over, an SMS code and the new password reset it. */
    @Test
    fun j8_resetForgottenPassword() {
        val user = AppDriver.register()
        val login = launchToLogin()
        login.type(R.id.et_username_input, user.userName!!)
        login.tap(R.id.tv_forget_password)
        val modify = follow() as ModifyPasswordActivity
        // The phone typed on login is carried into the reset screen.
        assertEquals(user.userName, modify.findViewById<EditText>(R.id.et_username_input).text.toString())
        assertEquals("短信验证码发送成功", toastAfter { modify.tap(R.id.stv_get_code) })
        assertEquals("请输入验证码", toastAfter { modify.tap(R.id.tv_do_modify) })
        modify.type(R.id.et_code_input, SceneServer.lastSmsCode(user.userName)!!)
        modify.type(R.id.et_pwd_input, "newpass1")
        // A mismatched confirmation is reported; the matching one below succeeds.
        modify.type(R.id.et_pwd_confirm_input, "newpass2")
        assertEquals("请保证密码输入一致", toastAfter { modify.tap(R.id.tv_do_modify) })
        modify.type(R.id.et_pwd_confirm_input, "newpass1")
        assertEquals("修改密码成功", toastAfter { modify.tap(R.id.tv_do_modify) })
        assertTrue(follow() is LoginActivity)

        // Checked outside the screens: the old password is now rejected with the server's message,
        // and the new one is accepted.
        AppDriver.task(LoginViewModel(), "doLogin", "userName" to user.userName!!, "password" to "secret1")
        assertEquals("用户名或密码错误", AppDriver.failure)
        AppDriver.task(LoginViewModel(), "doLogin", "userName" to user.userName!!, "password" to "newpass1")
        assertNull(AppDriver.failure)
    }

    /** J9: the user agreement opens in WebActivity, which loads the page given. */
    @Test
    fun j9_userAgreementInWebActivity() {
        launchToLogin().tap(R.id.tv_agreement)
        val web = follow() as WebActivity
        // The WebView's last loaded URL is the agreement page given to WebActivity.
        assertEquals("http://agreement.example/protocol.html",
            shadowOf(web.findViewById<WebView>(R.id.wv_content)).lastLoadedUrl)
    }

    /** S4: InputSmsCodeActivity (opened as RegisterActivity would) checks its extras, registers and stores the new user. */
    @Test
    fun s4_inputSmsCodeRegistrationStoresUser() {
        launchToLogin().tap(R.id.tv_go_register)
        val reg = follow()
        val phone = AppDriver.newPhone()
        // The code is requested directly, so the server already holds one for this phone when the
        // code screen opens.
        AppDriver.task(LoginViewModel(), "getVerCode", "userName" to phone, "codeType" to "2")
        // Opens InputSmsCodeActivity the way RegisterActivity would, with its class name as the
        // action and the phone and passwords as extras. It then types the server's code one
        // character per box of vfi_code_input.
        fun enterCode(password: String?): Activity {
            val intent = Intent(reg, InputSmsCodeActivity::class.java).setAction(RegisterActivity::class.java.name)
                .putExtra("username", phone).putExtra("password", password).putExtra("confPassword", password)
            Route.route().nextControllerWithIntent(reg, InputSmsCodeActivity::class.java.name, 0, intent)
            val screen = follow()
            val boxes = screen.findViewById<ViewGroup>(R.id.vfi_code_input)
            SceneServer.lastSmsCode(phone)!!.forEachIndexed { i, c -> (boxes.getChildAt(i) as EditText).setText(c.toString()) }
            return screen
        }
        // With null passwords, the screen reports the missing parameters instead of registering.
        assertEquals("缺少请求参数,手机号或者验证码", toastAfter { enterCode(null) })
        enterCode("secret1")
        assertTrue(follow() is MainActivity)
        assertEquals(phone, UserInfo.getUserInfo()!!.userName)
    }
}
