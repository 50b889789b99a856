/*
 * Collects an SMS verification code and, depending on which screen opened it, either moves on to
 * changing the password or sends a registration request. The intent action holds the caller's
 * class name: getIntentData reads that caller's extras into the three fields, and doAction uses
 * the same action to choose a path once VerificationCodeInput reports a complete code. A
 * registration result arrives in refreshData, which routes to MainActivity.
 */
package com.telvafen.scene.controller

import android.os.Bundle
import android.view.View
import com.telvafen.scene.R
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.model.viewmodel.LoginViewModel
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.scene.widget.VerificationCodeInput
import com.telvafen.taco.mvvm.BaseActivity
import com.telvafen.taco.mvvm.Route
import com.telvafen.taco.tasktool.TaskToken
import com.telvafen.taco.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_input_sms_code.*

/**
 * 输入短信验证码
 */
class InputSmsCodeActivity:BaseActivity() {
    var username: String? = null
    var password: String? = null
    var confPassword: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_input_sms_code)
        getIntentData()
        initViews()
    }

    /**
     * 获取他跳转时候给我的数据
     */
    private fun getIntentData(){
        //action就是跳转的时候同时携带的别名
        //在哪个页面，那个页面就是我的标识，action
        //获取action的类名
        val action = intent?.action
        // From LoginActivity only username is read, so password and confPassword stay null on that
        // path; any other action leaves all three null and a completed code then does nothing.
        if (action == LoginActivity::class.java.name) {
            username = intent?.getStringExtra("username")
        }else if (action == RegisterActivity::class.java.name){
            //获取携带过来的参数
            username = intent?.getStringExtra("username")
            password = intent?.getStringExtra("password")
            confPassword = intent?.getStringExtra("confPassword")
        }
    }

    /**
     * 初始化一些控件
     */
    private fun initViews() {
        vfi_code_input.setOnCompleteListener(object :VerificationCodeInput.Listener{
            override fun onComplete(code: String) {
                doAction(code)
            }
        })

        iv_go_back.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
    }

    private fun doAction(code:String){
        val action = intent?.action
        if (action == LoginActivity::class.java.name) {
            // The incoming intent is reused, so the extras it already carries, such as username,
            // travel on to ModifyPasswordActivity along with the added code.
            intent.setClass(this,ModifyPasswordActivity::class.java)
            intent.putExtra("code", code)
            Route.route().nextControllerWithIntent(this, ModifyPasswordActivity::class.java.name, 0, intent)
        }else if (action == RegisterActivity::class.java.name) {
            doRegister(username, password, confPassword, code)
        }
    }

    /**
     * 开始注册
     */
    private fun doRegister(username : String?, password: String?, confPassword: String?, code: String?){
        // Any null or blank value stops the request and shows a toast instead, so nothing is sent.
        if (password.isNullOrBlank() || confPassword.isNullOrBlank() || username.isNullOrBlank() || code.isNullOrBlank()) {
            ToastUtils.show(this, "缺少请求参数,手机号或者验证码")
        }else{
            val map = HashMap<String, Any>()
            map["userName"] = username
            map["verCode"] = code
            map["password"] = password
            map["confPassword"] = confPassword
            // The reply comes back through refreshData with SERVICE_DO_REGISTER as the token
            // method.
            doTask(SceneServiceMediator.SERVICE_DO_REGISTER, map)
        }
    }

    override fun refreshData(token: TaskToken?) {
        // Tokens for any other method are ignored here.
        if (token?.method == SceneServiceMediator.SERVICE_DO_REGISTER) {
            val loginViewModel = baseViewModel as LoginViewModel
            loginViewModel.user?.let { UserInfo.saveUserInfo(it) }
            //跳转到主页面
            Route.route().nextController(this, MainActivity::class.java.name, 0)
        }
    }
}
