/*
 * Shows a verification-code screen for the mobile number passed in the launching intent, then
 * sends that code with the intent's openId and accessToken as a register request. initView wires
 * every control, starts a 120-second resend countdown run by countdownRunnable, and enables the
 * submit button once four characters are typed. Network calls go through doTask, and the results come
 * back through refreshData and requestFailedHandle, which branch on the token's method. The resend
 * handler restarts the same countdown, and onDestroy removes any pending tick.
 */
package com.telvafen.scene.controller

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity

import com.telvafen.scene.R
import com.telvafen.scene.base.Const
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.model.viewmodel.WXViewModel
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.scene.widget.KToast
import com.telvafen.taco.mvvm.Route
import com.telvafen.taco.networkservice.ServiceResponse
import com.telvafen.taco.tasktool.TaskCallBack
import com.telvafen.taco.tasktool.TaskToken

import kotlinx.android.synthetic.main.activity_verify_code.*

class VerifyCodeActivity : BaseHXActivity() {

    // Assigned in alreadyBindBaseViewModel, and stays null until the base class binds its view
    // model; refreshData reads the registered user from it.
    var wxViewModel: WXViewModel? = null
    // Read lazily from the intent's mobile extra; it is null if the extra is absent.
    val mobile by lazy {
        intent.getStringExtra("mobile")
    }

    // Seconds left on the resend countdown; countdownRunnable decrements it and a successful resend
    // resets it to 120.
    var time = 120
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verify_code)
        initView()

    }

    override fun alreadyBindBaseViewModel() {
        super.alreadyBindBaseViewModel()
        // The cast throws if the bound view model is not a WXViewModel.
        wxViewModel = baseViewModel as WXViewModel
    }

    private fun initView() {
        iv_close.setOnClickListener {
            onBackPressed()
        }
        // Keeps the layout's existing text as a prefix and appends the number after it.
        tv_mobile.text = tv_mobile.text.toString() + "+86 " + mobile
        tv_agreement.setOnClickListener {
            val agreementIntent = Intent(this, WebActivity::class.java)
            agreementIntent.putExtra(Const.Web.URL, "http://platform.example/protocol.html")
            Route.route().nextControllerWithIntent(this, WebActivity::class.java.name, 0, agreementIntent)
        }
        et_verify_code.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // A null sequence counts as length 0. For example, three typed characters keep the
                // button disabled and grey, and the fourth enables it and raises its elevation.
                if (s?.length ?: 0 >= 4) {
                    iv_verify.isEnabled = true
                    iv_verify.elevation = resources.getDimension(R.dimen.y6)
                    tv_verify.elevation = resources.getDimension(R.dimen.y6)
                    iv_verify.setBackgroundColor(Color.parseColor("#6B75FD"))
                } else {
                    iv_verify.isEnabled = false
                    iv_verify.setBackgroundColor(Color.parseColor("#C3C3C3"))
                }
            }

        })
        // The countdown starts on creation, so the resend button is disabled from the first tick
        // until the countdown runs out.
        stv_get_code.postDelayed(countdownRunnable, 1000)
        stv_get_code.setOnClickListener {
            val map = hashMapOf<String, String>()
            map["userName"] = mobile
            map["codeType"] = "2"
            doTask(SceneServiceMediator.SERVICE_GET_CODE, map, object : TaskCallBack {
                override fun <T> success(response: ServiceResponse<T>?) {

                    // Resetting time before reposting makes the next tick show 119s again.
                    time = 120
                    stv_get_code.postDelayed(countdownRunnable, 1000)
                    KToast.successToast(this@VerifyCodeActivity, "验证码发送成功", Gravity.CENTER)
                }

                override fun fail(token: TaskToken?) {
                    KToast.errorToast(this@VerifyCodeActivity, "手机验证码发送失败", Gravity.CENTER)
                }

            })
        }

        iv_verify.setOnClickListener {
            val map = hashMapOf<String, String>()
            // Both extras must be present in the launching intent, because the !! operators throw
            // otherwise.
            map["openId"] = intent.getStringExtra("openId")!!
            map["accessToken"] = intent.getStringExtra("accessToken")!!
            map["userName"] = mobile!!
            map["verCode"] = et_verify_code.text.trim().toString()

            // No callback is passed here; refreshData and requestFailedHandle pick up this request
            // by matching its service method.
            doTask(SceneServiceMediator.SERVICE_DO_WX_REGISTER, map)
        }

    }

    // Ticks the resend countdown once per second until it runs out
    val countdownRunnable by lazy {
        object : Runnable {
            override fun run() {

                // The count is decremented before it is tested. Starting from 120, the first tick
                // shows 119s, and the tick after 0 drops it to -1, restores the resend label and
                // colour, and re-enables the button.
                time -= 1
                if (time < 0) {
                    stv_get_code.text = "重新获取"
                    stv_get_code.setTextColor(Color.parseColor("#6B75FD"))
                    stv_get_code.setStrokeColor(Color.parseColor("#6B75FD"))
                    stv_get_code.isEnabled = true
                } else {
                    stv_get_code.text = "${time}s"
                    // The tick is reposted only in this branch, which ends the loop once time goes
                    // negative.
                    stv_get_code.postDelayed(this, 1000)

                    stv_get_code.setStrokeColor(Color.parseColor("#BCBCBC"))
                    stv_get_code.setTextColor(Color.parseColor("#BCBCBC"))
                    stv_get_code.isEnabled = false
                }
            }

        }
    }

    override fun onDestroy() {
        // Removes any pending tick so that the runnable stops updating the view after the activity
        // is destroyed.
        stv_get_code.removeCallbacks(countdownRunnable)
        super.onDestroy()
    }

    override fun refreshData(token: TaskToken?) {
        super.refreshData(token)
        if (token?.method == SceneServiceMediator.SERVICE_DO_WX_REGISTER) {
            // Saves the returned user, then reads activated back from the stored info. A value of
            // 2 opens RegisterInputInfoActivity and 3 starts the HX login without finishing, while
            // any other value, including null, opens GenderActivity.
            wxViewModel?.user?.let {
                UserInfo.saveUserInfo(it)
                var activated = UserInfo.getUserInfo()?.activated
                if (activated == 2) {
                    Route.route().nextController(this, RegisterInputInfoActivity::class.java.name, 0)
                    finish()
                }else if (activated == 3){
                    // 登陆环信
                    doHXLogin()
                } else {
                    Route.route().nextController(this, GenderActivity::class.java.name, 0)
                    finish()
                }
            }
        }
    }

    override fun requestFailedHandle(token: TaskToken?, errorCode: Int, errorMsg: String?) {
        super.requestFailedHandle(token, errorCode, errorMsg)
        if (token?.method == SceneServiceMediator.SERVICE_DO_WX_REGISTER) {
            // The base handler runs for every failure, and only code 3340 on the register request
            // adds a warning toast.
            if (errorCode == Const.ErrorCode.LOGIN_EXPIRED) {
                KToast.warningToast(this, "登录过期", Gravity.CENTER)
            }
        }
    }
}
