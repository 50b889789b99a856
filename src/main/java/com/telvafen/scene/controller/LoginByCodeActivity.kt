/*
 * Runs the phone-plus-SMS-code login screen: click listeners read the phone and code fields into
 * string maps and pass them to doTask under a method name, and refreshData later receives a
 * TaskToken whose method tells which request finished. A finished SERVICE_GET_CODE locks the send
 * button into a countdown. A finished "acLogin" stores the LoginViewModel's user through UserInfo
 * and routes by its activated value. The user needs a sent code before login can pass validation,
 * and doLoginRequest clears cached user data before each attempt.
 */
package com.telvafen.scene.controller

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.coorchice.library.SuperTextView
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.telvafen.scene.R
import com.telvafen.scene.base.SceneApp
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.model.viewmodel.LoginViewModel
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.scene.widget.KToast
import com.telvafen.taco.mvvm.Route
import com.telvafen.taco.tasktool.TaskToken
import com.telvafen.taco.utils.ToastUtils
import java.util.HashMap

/**
 * 验证码登录
 */
class LoginByCodeActivity : BaseHXActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_code)

        // initViews looks every widget up by id, so it must run after setContentView.
        initViews()
    }

    private fun initViews() {
        findViewById<SuperTextView>(R.id.stv_get_code).setOnClickListener { doGetSmsCode() }
        findViewById<TextView>(R.id.tv_back).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.tv_do_login).setOnClickListener { doLoginRequest() }

        // 服务条款协议页跳转
        findViewById<TextView>(R.id.tv_agreement).setOnClickListener {
            val intent = Intent(this, WebActivity::class.java).apply {
                putExtra("url", "http://app.example/protocol.html")
            }
            Route.route().nextControllerWithIntent(this, WebActivity::class.java.name, 0, intent)
        }

        // 忘记密码，跳转修改密码页
        findViewById<TextView>(R.id.tv_forget_password).setOnClickListener {
            val intent = Intent(this, ModifyPasswordActivity::class.java).apply {
                // Carries the trimmed phone text so ModifyPasswordActivity can prefill its
                // username field; an empty field passes an empty string.
                putExtra("username", findViewById<EditText>(R.id.et_username_input).text.trim().toString())
                    .setAction(this@LoginByCodeActivity.javaClass.name)
            }
            Route.route().nextControllerWithIntent(this, ModifyPasswordActivity::class.java.name, 0, intent)
        }

        // 去注册
        findViewById<TextView>(R.id.tv_go_register).setOnClickListener {
            Route.route().nextController(this, RegisterActivity::class.java.name, 0)
        }

        // 密码登录
        findViewById<TextView>(R.id.tv_login_pwd).setOnClickListener { onBackPressed() }

        // 微信登录
        findViewById<ImageView>(R.id.iv_wechat_login).setOnClickListener {
            // The SDK handle may be null, so the request is sent only when it exists and the
            // client is installed; otherwise only a warning toast appears.
            val api = (application as SceneApp).api
            if (api != null && api.isWXAppInstalled) {
                // 向微信发送请求
                val req = SendAuth.Req()
                req.scope = "snsapi_userinfo"
                // The state is a fixed tag set on the request, and nothing in this class reads the
                // auth response.
                req.state = "scene_wx_login"
                (application as SceneApp).api?.sendReq(req)
            } else {
                KToast.warningToast(this, "您的设备未安装微信客户端", Gravity.CENTER)
            }
        }
    }

    /**
     * Runs after a doTask request completes: the base handling comes first, then the token's
     * method picks the branch, and a null token or any other method does nothing here.
     */
    override fun refreshData(token: TaskToken?) {
        super.refreshData(token)
        when (token?.method) {
            SceneServiceMediator.SERVICE_GET_CODE -> {
                ToastUtils.show(this, "短信验证码发送成功")
                // Disabling the button for the countdown blocks repeated code requests.
                findViewById<SuperTextView>(R.id.stv_get_code).isEnabled = false
                findViewById<SuperTextView>(R.id.stv_get_code).setSolid(Color.parseColor("#F0F0F0"))
                // Countdown trace: the first tick, 1s after success, shows "120s" and drops time
                // to 119. The tick at 121s shows "0s" and leaves time at -1. The tick at 122s
                // restores the button, so it stays locked for about 122 seconds.
                findViewById<SuperTextView>(R.id.stv_get_code).postDelayed(object : Runnable {
                    private var time = 120
                    override fun run() {
                        if (time < 0) {
                            findViewById<SuperTextView>(R.id.stv_get_code).isEnabled = true
                            findViewById<SuperTextView>(R.id.stv_get_code).setSolid(Color.parseColor("#8189FD"))
                            findViewById<SuperTextView>(R.id.stv_get_code).text = "获取验证码"
                        } else {
                            findViewById<SuperTextView>(R.id.stv_get_code).text = "${time}s"
                            time--
                            findViewById<SuperTextView>(R.id.stv_get_code).postDelayed(this, 1000L)
                        }
                    }
                }, 1000L)
            }
            "acLogin" -> {
                (baseViewModel as LoginViewModel).user?.let {
                    // 保存登录成功的用户信息到本地
                    UserInfo.saveUserInfo(it)
                }
                // Routing reads the stored record back through UserInfo rather than the view
                // model's user: 1 goes to gender choice, 2 to the profile input page.
                when (UserInfo.getUserInfo()?.activated) {
                    // 选择性别页面
                    1 -> {
                        Route.route().nextController(this, GenderActivity::class.java.name, 0)
                        // Finishing removes this screen, so pressing back on the next page does
                        // not return to login.
                        finish()
                    }
                    // 注册输入个人信息页面
                    2 -> {
                        Route.route().nextController(this, RegisterInputInfoActivity::class.java.name, 0)
                        finish()
                    }
                    // Value 3 continues into doHXLogin; any other or null value keeps the user on
                    // this screen with no message.
                    3 -> doHXLogin()
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * 获取短信验证码
     */
    private fun doGetSmsCode() {
        val phoneInput = findViewById<EditText>(R.id.et_username_input)
        // Only blankness is checked here, not the number's format.
        if (phoneInput.text.isNullOrBlank()) {
            KToast.warningToast(this, "请先输入手机号", Gravity.CENTER)
        } else {
            // 进行发送验证码请求
            val params = HashMap<String, String?>().apply {
                put("userName", findViewById<EditText>(R.id.et_username_input).text.trim().toString())    // 手机号
                put("codeType", "1")    // 验证码类型，1：用户登录
            }
            doTask(SceneServiceMediator.SERVICE_GET_CODE, params)
        }
    }

    /**
     * 正式登录
     */
    private fun doLoginRequest() {
        // Checks run in order, so only the first empty field is reported.
        if (findViewById<EditText>(R.id.et_username_input).text.isNullOrBlank()) {
            ToastUtils.show(this, "请输入手机号")
        } else if (findViewById<EditText>(R.id.et_code_input).text.isNullOrBlank()) {
            ToastUtils.show(this, "请输入验证码")
        } else {
            // 登录之前，清空原先缓存信息
            UserInfo.clearUserInfo()

            // 进行正式登录请求
            val params = HashMap<String, String?>().apply {
                put("userName", findViewById<EditText>(R.id.et_username_input).text.trim().toString())        // 用户名（手机号）
                put("verCode", findViewById<EditText>(R.id.et_code_input).text.trim().toString())        // 验证码
            }
            // The result comes back in refreshData under the same "acLogin" string, so the two
            // literals must stay equal.
            doTask("acLogin", params)
        }
    }
}
