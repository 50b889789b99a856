/*
 * Asks the user to choose a gender once, then moves on to RegisterInputInfoActivity. Each gender
 * icon opens a confirmation dialog, and confirming sends a "perfectGender" task with the user id
 * and chosen gender. The reply arrives in refreshData, which saves the returned user and routes
 * onward.
 */
package com.telvafen.scene.controller

import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.MessageDialog
import com.telvafen.scene.R
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.model.viewmodel.LoginViewModel
import com.telvafen.taco.mvvm.BaseActivity
import com.telvafen.taco.mvvm.Route
import com.telvafen.taco.tasktool.TaskToken
import kotlinx.android.synthetic.main.activity_gender_select.*

class GenderActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gender_select)

        // Every other activity is finished, so this screen is the only one left and back cannot
        // return to earlier screens.
        ActivityUtils.finishOtherActivities(javaClass)

        initViews()
    }


    private fun initViews() {
        iv_gender_girl.setOnClickListener {
            MessageDialog.show(this@GenderActivity, "女性", "选择后无法更改", "确认", "再考虑下").setOnOkButtonClickListener(object : OnDialogButtonClickListener {
                override fun onClick(baseDialog: BaseDialog, v: View): Boolean {
                    // The dialog is dismissed before the task starts so it does not stay over the
                    // screen while the request runs.
                    baseDialog.doDismiss()
                    val params = HashMap<String, Any>()
                    params["userId"] = UserInfo.userId
                    params["gender"] = "女"
                    doTask("perfectGender", params)
                    return true
                }

            })
        }
        iv_gender_boy.setOnClickListener {
            MessageDialog.show(this@GenderActivity, "男性", "选择后无法更改", "确认", "再考虑下").setOnOkButtonClickListener(object : OnDialogButtonClickListener {
                override fun onClick(baseDialog: BaseDialog, v: View): Boolean {
                    baseDialog.doDismiss()
                    val params = HashMap<String, Any>()
                    params["userId"] = UserInfo.userId
                    params["gender"] = "男"
                    doTask("perfectGender", params)
                    return true
                }

            })
        }
    }

    override fun refreshData(token: TaskToken?) {
        super.refreshData(token)
        // A null token or any other method falls into the empty branch and does nothing.
        when (token?.method) {
            "perfectGender" -> {
                (baseViewModel as LoginViewModel).user?.let {
                    UserInfo.saveUserInfo(it)
                }
                Route
                    .route()
                    .nextController(this@GenderActivity, RegisterInputInfoActivity::class.java.name, 0)
                // The gender screen closes after routing, so back from the next screen cannot
                // reopen it.
                finish()
            }
            else -> {
            }
        }
    }

}
