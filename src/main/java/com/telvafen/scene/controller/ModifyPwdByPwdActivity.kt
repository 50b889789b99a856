/*
 * Lets a logged-in user change their password by entering the current password and the new one
 * twice. A click on the submit view checks the fields in a fixed order and shows a centred warning
 * toast for the first problem it finds. If all checks pass, it sends a "modifyPassword" task
 * through doTask with the user name, new password and old password. When the base class reports
 * that task back through refreshData, the activity shows success, logs out and opens the login
 * screen in place of itself.
 */
package com.telvafen.scene.controller

import android.os.Bundle
import android.view.Gravity
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.telvafen.scene.R
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.widget.KToast
import com.telvafen.taco.mvvm.BaseActivity
import com.telvafen.taco.mvvm.Route
import com.telvafen.taco.tasktool.TaskToken

class ModifyPwdByPwdActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modify_pwd_by_pwd)
        initView()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.tv_back).setOnClickListener {
            onBackPressed()
        }
        findViewById<TextView>(R.id.tv_modify_pwd).setOnClickListener {
            // The checks stop at the first failure, so each click shows at most one warning.
            if (findViewById<EditText>(R.id.et_pwd_input).text.isBlank()){
                KToast.warningToast(this, "请输入登录密码", Gravity.CENTER)
                return@setOnClickListener
            }else if (findViewById<EditText>(R.id.et_new_pwd_input).text.isBlank()){
                KToast.warningToast(this, "请输入新密码", Gravity.CENTER)
                return@setOnClickListener
            }else if (findViewById<EditText>(R.id.et_new_pwd_input).text.length < 6){
                KToast.warningToast(this, "密码必须6位数以上", Gravity.CENTER)
                return@setOnClickListener
            }else if (findViewById<EditText>(R.id.et_pwd_confirm_input).text.isBlank()){
                KToast.warningToast(this, "请再次输入新密码", Gravity.CENTER)
                return@setOnClickListener
            }else if (findViewById<EditText>(R.id.et_pwd_confirm_input).text.toString() != findViewById<EditText>(R.id.et_new_pwd_input).text.toString()){
                KToast.warningToast(this, "请保持新密码输入一致", Gravity.CENTER)
                return@setOnClickListener
            }
            val params = HashMap<String, String>()
            // If no user info is stored, the safe call gives null and toString() sends the text
            // "null" as userName.
            params["userName"] = UserInfo.getUserInfo()?.userName.toString()
            params["newPassword"] = findViewById<EditText>(R.id.et_new_pwd_input).text.toString()
            params["oldPassword"] = findViewById<EditText>(R.id.et_pwd_input).text.toString()
            doTask("modifyPassword", params)
        }
    }

    override fun refreshData(token: TaskToken?) {
        super.refreshData(token)
        // Only the "modifyPassword" result is acted on; a null token or any other method falls
        // through with no action.
        when(token?.method){
            "modifyPassword" -> {
                KToast.successToast(this, "修改成功", Gravity.CENTER)
                // Clears the stored user and replaces this screen with the login screen, so the
                // user must sign in again with the new password.
                UserInfo.logout()
                Route.route().nextController(this, LoginActivity::class.java.name, 0)
                finish()
            }
        }
    }
}
