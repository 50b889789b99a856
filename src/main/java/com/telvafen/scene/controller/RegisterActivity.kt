/*
 * Registers a phone-number account in two requests: first an SMS verification code, then the
 * registration itself, both sent through doTask with a method name and string parameters. Replies
 * come back through refreshData, which switches on the token's method. Failures come back through
 * requestFailedHandle. A sent code locks the code button behind a countdown. A completed
 * registration stores the user held by the LoginViewModel and moves on to GenderActivity.
 */
package com.telvafen.scene.controller

import android.graphics.Color
import android.os.Bundle
import com.blankj.utilcode.util.RegexUtils
import com.telvafen.scene.R
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.model.viewmodel.LoginViewModel
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.taco.mvvm.BaseActivity
import com.telvafen.taco.mvvm.Route
import com.telvafen.taco.tasktool.TaskToken
import com.telvafen.taco.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_register.*

class RegisterActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        initViews()
    }

    // Any failed request, for the code or for registration, ends here and shows the error message
    // as a toast.
    override fun requestFailedHandle(token: TaskToken?, errorCode: Int, errorMsg: String?) {
        super.requestFailedHandle(token, errorCode, errorMsg)
        ToastUtils.show(this, errorMsg)
    }

    override fun refreshData(token: TaskToken?) {
        super.refreshData(token)
        when (token?.method) {
            SceneServiceMediator.SERVICE_GET_CODE -> {
                ToastUtils.show(this, "短信验证码发送成功")
                stv_get_code.isEnabled = false
                stv_get_code.setSolid(Color.parseColor("#F0F0F0"))
                // The Runnable keeps its own counter and reposts itself every second. The first
                // tick after one second shows 120s, and the counter then falls to 0s. The next
                // tick finds -1 and restores the button, about 122 seconds in all.
                stv_get_code.postDelayed(object : Runnable {
                    var time = 120
                    override fun run() {
                        if (time < 0) {
                            stv_get_code.isEnabled = true
                            stv_get_code.setSolid(Color.parseColor("#8189FD"))
                            stv_get_code.setText("获取验证码")
                            return
                        }
                        stv_get_code.setText("${time}s")
                        time--
                        stv_get_code.postDelayed(this, 1000)
                    }
                }, 1000)
            }
            // The cast throws if the base view model is another type. A null user skips saving but
            // still navigates.
            SceneServiceMediator.SERVICE_DO_REGISTER -> {
                // 保存用户信息
                (baseViewModel as LoginViewModel).user?.let {
                    UserInfo.saveUserInfo(it)
                }
                Route.route().nextController(this, GenderActivity::class.java.name, 0)
            }
        }
    }

    private fun initViews() {
        stv_get_code.setOnClickListener {
            doGetSmsCode()
        }
        tv_register.setOnClickListener {
            // Every field is trimmed, so surrounding spaces never count toward the password length
            // or the match check.
            val username = et_username_input.text.trim().toString()
            val password = et_pwd_input.text.trim().toString()
            val confPassword = et_pwd_confirm_input.text.trim().toString()
            val code = et_code_input.text.trim().toString()
            doRegister(username, password, confPassword, code)
        }
        iv_go_back.setOnClickListener {
            onBackPressed()
        }
    }

    private fun doGetSmsCode() {
        // Only emptiness is checked here. The number's format is validated in doRegister, not
        // before a code is sent.
        if (et_username_input.text.isNullOrBlank()) {
            ToastUtils.show(this, "请先输入手机号")
            return
        }
        val param = HashMap<String, String>()
        param["userName"] = et_username_input.text.trim().toString()
        param["codeType"] = "2"
        doTask(SceneServiceMediator.SERVICE_GET_CODE, param)
    }

    private fun doRegister(
        username: String,
        password: String,
        confPassword: String,
        code: String,
    ) {
        // The checks stop at the first failure and show only its message. For example, password
        // 12345 with the same confirmation passes the earlier checks and stops at the length rule,
        // while 123456 is accepted.
        if (username.isBlank()) {
            ToastUtils.show(this, "请输入手机号")
            return
        }
        if (!RegexUtils.isMobileExact(username)) {
            ToastUtils.show(this, "请输入正确手机号")
            return
        }
        if (code.isBlank()) {
            ToastUtils.show(this, "请输入验证码")
            return
        }
        if (password.isBlank()) {
            ToastUtils.show(this, "请输入登录密码")
            return
        }
        if (password.length < 6) {
            ToastUtils.show(this, "密码必须6位数以上")
            return
        }
        if (confPassword.isBlank()) {
            ToastUtils.show(this, "请再次输入登录密码")
            return
        }
        if (password != confPassword) {
            ToastUtils.show(this, "请保证密码输入一致")
            return
        }
        // Clearing stored user data before the request means a failed registration leaves none.
        // refreshData saves the new user only on success.
        UserInfo.clearUserInfo() // 先清除下数据
        val param = HashMap<String, String>()
        param["userName"] = username
        param["verCode"] = code
        param["password"] = password
        param["confPassword"] = confPassword
        doTask(SceneServiceMediator.SERVICE_DO_REGISTER, param)
    }
}
