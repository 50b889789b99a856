/*
 * Resets a forgotten password with two requests: an SMS code request with codeType 3, then a
 * FORGET_PASSWORD request that carries the phone, the code and the new password twice. The phone
 * field starts from the "username" extra that LoginByCodeActivity sends. That extra is read into a
 * field before initViews fills the view. Each request goes through doTask, and its outcome returns
 * in refreshData keyed by the token's method. There a sent code starts a send-button countdown,
 * and a successful reset routes to LoginActivity.
 */
package com.telvafen.scene.controller

import android.graphics.Color
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.coorchice.library.SuperTextView
import com.telvafen.scene.R
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.taco.mvvm.BaseActivity
import com.telvafen.taco.mvvm.Route
import com.telvafen.taco.tasktool.TaskToken
import com.telvafen.taco.utils.ToastUtils
import java.util.HashMap

/**
 * 重置密码，设置新密码页
 */
class ModifyPasswordActivity : BaseActivity() {

    /** 用户手机号 */
    private var username: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modify_password)

        // getIntentData must run before initViews, or username is still null and the field starts
        // empty.
        getIntentData()
        initViews()
    }

    /**
     * Base handling runs first, then the finished request's method picks the branch; null tokens
     * and other methods are ignored.
     */
    override fun refreshData(token: TaskToken?) {
        super.refreshData(token)
        when (token?.method) {
            SceneServiceMediator.SERVICE_GET_CODE -> {
                ToastUtils.show(this, "短信验证码发送成功")
                findViewById<SuperTextView>(R.id.stv_get_code).isEnabled = false
                findViewById<SuperTextView>(R.id.stv_get_code).setSolid(Color.parseColor("#F0F0F0"))
                // The button shows 120s down to 0s, one step per second, and is re-enabled on the
                // next tick, about 122 seconds after success.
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
            SceneServiceMediator.FORGET_PASSWORD -> {
                ToastUtils.show(this, "修改密码成功")
                // Success opens LoginActivity; this screen itself is not finished here.
                Route.route().nextController(this, LoginActivity::class.java.name, 0)
            }
        }
    }

    private fun getIntentData() {
        username = intent?.getStringExtra("username")
    }

    private fun initViews() {
        // A missing extra gives an empty field instead of null text.
        findViewById<EditText>(R.id.et_username_input).setText(username ?: "")

        findViewById<TextView>(R.id.tv_back).setOnClickListener { onBackPressed() }

        findViewById<TextView>(R.id.tv_do_modify).setOnClickListener {
            // Only the phone is trimmed; the code and both passwords go through as typed, so
            // spaces count toward length and matching.
            doModifyPassword(
                findViewById<EditText>(R.id.et_username_input).text.trim().toString(),
                findViewById<EditText>(R.id.et_code_input).text.toString(),
                findViewById<EditText>(R.id.et_pwd_input).text.toString(),
                findViewById<EditText>(R.id.et_pwd_confirm_input).text.toString()
            )
        }

        // 获取验证码，进行发送短信请求
        findViewById<SuperTextView>(R.id.stv_get_code).setOnClickListener { doGetSmsCode() }
    }

    /**
     * 获取短信验证码
     */
    private fun doGetSmsCode() {
        val phoneInput = findViewById<EditText>(R.id.et_username_input)
        // Only blankness is checked; a filled field is trimmed before sending.
        if (phoneInput.text.isNullOrBlank()) {
            ToastUtils.show(this, "请先输入手机号")
        } else {
            // 进行发送验证码请求
            val params = HashMap<String, String?>().apply {
                put("userName", findViewById<EditText>(R.id.et_username_input).text.trim().toString())    // 手机号
                put("codeType", "3")    // 验证码类型，3：修改密码
            }
            doTask(SceneServiceMediator.SERVICE_GET_CODE, params)
        }
    }

    /**
     * 重置新密码
     * @param username 用户名
     * @param code 验证码
     * @param newPassword 新密码
     * @param confPassword 重复新密码
     */
    private fun doModifyPassword(username: String, code: String, newPassword: String, confPassword: String) {
        // Checks stop at the first failure. For example, "abc12" is not blank but has 5
        // characters, so it fails the length test and the confirmation is never compared.
        if (username.isBlank()) {
            ToastUtils.show(this, "请输入手机号")
        } else if (code.isBlank()) {
            ToastUtils.show(this, "请输入验证码")
        } else if (newPassword.isBlank()) {
            ToastUtils.show(this, "请输入登录密码")
        } else if (newPassword.length < 6) {
            ToastUtils.show(this, "密码必须6位数以上")
        } else if (confPassword.isBlank()) {
            ToastUtils.show(this, "请再次输入登录密码")
        } else if (newPassword != confPassword) {
            // Equality is exact string comparison and runs only after both entries passed the
            // blank checks and the first passed the length check.
            ToastUtils.show(this, "请保证密码输入一致")
        } else {
            // 进行重置密码请求
            val params = HashMap<String, String?>().apply {
                put("userName", username)
                put("verCode", code)
                put("newPassword", newPassword)
                put("confPassword", confPassword)
            }
            // Both password entries are still sent, though they were already compared above.
            doTask(SceneServiceMediator.FORGET_PASSWORD, params)
        }
    }
}
