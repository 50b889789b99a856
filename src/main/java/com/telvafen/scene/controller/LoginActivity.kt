/*
 * Signs a user in with name and password, or sends them to code login, registration, password
 * reset, the agreement page or WeChat authorization. doLoginRequest checks the inputs, clears the
 * saved user info and sends "doLogin". refreshData then saves the returned user and routes by the
 * stored activated value. onCreate creates the view model before calling super, and
 * alreadyBindBaseViewModel keeps a typed reference to it for refreshData.
 */
package com.telvafen.scene.controller

import android.content.Intent
import android.os.Bundle
import android.view.Gravity

import com.blankj.utilcode.util.ActivityUtils
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.telvafen.scene.R
import com.telvafen.scene.base.SceneApp
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.model.viewmodel.LoginViewModel
import com.telvafen.scene.widget.KToast
import com.telvafen.taco.mvvm.Route
import com.telvafen.taco.mvvm.ViewModelManager
import com.telvafen.taco.tasktool.TaskToken
import com.telvafen.taco.utils.ToastUtils

import kotlinx.android.synthetic.main.activity_login.*

import java.util.HashMap

class LoginActivity : BaseHXActivity() {

    var loginViewModel: LoginViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate so the view model already exists when the base class's
        // onCreate runs.
        viewModel = ViewModelManager.manager().newViewModel(this::class.java.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // Finishes every other open activity, leaving this login screen as the only one.
        ActivityUtils.finishOtherActivities(this::class.java)
        initViews()
    }

    override fun alreadyBindBaseViewModel() {
        super.alreadyBindBaseViewModel()
        loginViewModel = baseViewModel as LoginViewModel
    }

    override fun requestFailedHandle(token: TaskToken?, errorCode: Int, errorMsg: String?) {
        super.requestFailedHandle(token, errorCode, errorMsg)
        // The when has only an else branch, so every failed request shows its server message as a
        // toast.
        when (token?.method) {
            else -> {
                ToastUtils.show(this, errorMsg)
            }
        }
    }

    override fun refreshData(token: TaskToken?) {
        super.refreshData(token)
        when (token?.method) {
            "doLogin" -> {
                // Saved only when the response produced a user. The routing below reads the stored
                // copy, not the view model.
                loginViewModel?.user?.let {
                    UserInfo.saveUserInfo(it)
                }
                // Value 1 opens GenderActivity and value 2 opens RegisterInputInfoActivity, and
                // both finish this screen. Value 3 starts doHXLogin without finishing here. Any
                // other value, or null, does nothing.
                when (UserInfo.getUserInfo()?.activated) {
                    1 -> {
                        Route.route().nextController(
                            this,
                            GenderActivity::class.java.name,
                            0
                        )
                        finish()
                    }
                    2 -> {
                        Route.route().nextController(
                            this,
                            RegisterInputInfoActivity::class.java.name,
                            0)
                        finish()
                    }
                    3 -> {
                        doHXLogin()
                    }
                }
            }
        }
    }

    private fun initViews() {
        tv_do_login.setOnClickListener {
            doLoginRequest()
        }
        tv_forget_password.setOnClickListener {
            // Passes the trimmed username to the reset screen. The intent action carries this
            // class's name.
            val intent = Intent(this, ModifyPasswordActivity::class.java)
                .putExtra("username", et_username_input.text.trim().toString())
                .setAction(this::class.java.name)
            Route.route()
                .nextControllerWithIntent(
                    this, ModifyPasswordActivity::class.java.name, 0, intent)
        }
        tv_go_register.setOnClickListener {
            Route.route().nextController(
                this,
                RegisterActivity::class.java.name,
                0
            )
        }
        tv_agreement.setOnClickListener {
            val intent = Intent(this, WebActivity::class.java)
            intent.putExtra("url", "http://agreement.example/protocol.html")
            Route.route().nextControllerWithIntent(this, WebActivity::class.java.name, 0, intent)
        }
        tv_back.setOnClickListener {
            onBackPressed()
        }
        tv_login_pwd.setOnClickListener {
            Route.route().nextController(
                this,
                LoginByCodeActivity::class.java.name,
                0
            )
        }
        iv_wechat_login.setOnClickListener {
            val api: IWXAPI? = (application as SceneApp).api
            // Comparing with true covers both a null api and a device without WeChat installed.
            if (api?.isWXAppInstalled != true) {
                KToast.warningToast(this, "您的设备未安装微信客户端", Gravity.CENTER)
                return@setOnClickListener
            }
            /*向微信发送请求*/
            //SendAuth.Req 是微信登录请求的信息， req.scope = "snsapi_userinfo" 写法是固定的
            // "snsapi_userinfo"表示可以获取用户信息
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            // 用于保持请求和回调的状态是否匹配，防止csrf攻击，比如可以传app随机生成的唯一key，回调的时候，我方校验这个值是否一样
            // 此处是固定的
            req.state = "scene_wx_login"
            //调用wxapi的sendReq方法
            (application as SceneApp).api?.sendReq(req)
        }
    }

    private fun doLoginRequest() {
        // The blank check runs on the raw text, while the values sent are trimmed.
        if (et_username_input.text.isNullOrBlank()) {
            ToastUtils.show(this, "请输入用户名")
            return
        }
        if (et_pwd_input.text.isNullOrBlank()) {
            ToastUtils.show(this, "请输入密码")
            return
        }
        val params = HashMap<String, String>()
        params["userName"] = et_username_input.text.trim().toString()
        params["password"] = et_pwd_input.text.trim().toString()
        // Stored user info is cleared before each request, so the routing in refreshData works
        // from what this response saved.
        UserInfo.clearUserInfo()
        doTask("doLogin", params)
    }
}
