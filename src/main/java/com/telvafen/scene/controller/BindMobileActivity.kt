/*
 * Lets the user enter a mobile number, request an SMS verification code for it, and then move on
 * to VerifyCodeActivity. A text watcher turns the code button on or off as the number changes, and
 * the button's click handler checks the input again before sending the request through doTask. On
 * success the number is passed forward together with the openId and accessToken from the intent
 * that started this activity.
 */
package com.telvafen.scene.controller

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import cn.gavinliu.android.lib.shapedimageview.ShapedImageView
import com.blankj.utilcode.util.RegexUtils
import com.telvafen.scene.R
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.scene.widget.KToast
import com.telvafen.taco.mvvm.BaseActivity
import com.telvafen.taco.mvvm.Route
import com.telvafen.taco.networkservice.ServiceResponse
import com.telvafen.taco.tasktool.TaskCallBack
import com.telvafen.taco.tasktool.TaskToken
import android.content.Intent

class BindMobileActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_mobile)
        initView()

    }

    private fun initView() {
        // The close icon behaves like the system back action.
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
               onBackPressed()
            }
        })

        findViewById<EditText>(R.id.et_mobile_input).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Runs on every edit, so the button's state always matches the current text, and
            // RegexUtils.isMobileSimple decides it.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (RegexUtils.isMobileSimple(s)) {
                    findViewById<ShapedImageView>(R.id.iv_get_sms).isEnabled = true
                    findViewById<ShapedImageView>(R.id.iv_get_sms).elevation = resources.getDimension(R.dimen.y6)
                    findViewById<TextView>(R.id.tv_get_code).elevation = resources.getDimension(R.dimen.y6)
                    findViewById<ShapedImageView>(R.id.iv_get_sms).setBackgroundColor(Color.parseColor("#6B75FD"))
                } else {
                    // An input that doesn't match disables the button and gives it the second
                    // background color.
                    findViewById<ShapedImageView>(R.id.iv_get_sms).isEnabled = false
                    findViewById<ShapedImageView>(R.id.iv_get_sms).setBackgroundColor(Color.parseColor("#C3C3C3"))

                }
            }

        })

        findViewById<ShapedImageView>(R.id.iv_get_sms).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The button checks the input again when tapped; a blank field is tested first so
                // it gets its own message, and either failure returns before any request is built.
                if (findViewById<EditText>(R.id.et_mobile_input).text.isNullOrBlank()) {
                    KToast.warningToast(
                        this@BindMobileActivity,
                        "请先输入手机号",
                        Gravity.CENTER
                    )
                    return
                }
                if (RegexUtils.isMobileSimple(findViewById<EditText>(R.id.et_mobile_input).text).not()) {
                    KToast.warningToast(
                        this@BindMobileActivity,
                        "请输入正确的手机号",
                        Gravity.CENTER
                    )
                    return
                }

                // The request sends the trimmed number as userName with codeType fixed to "2".
                val map = HashMap<String, String>()
                map.put("userName", findViewById<EditText>(R.id.et_mobile_input).text.trim().toString())
                map.put("codeType", "2")
                map.let {
                    // The request runs through BaseActivity's doTask, and the result comes back
                    // through exactly one of the two callbacks below.
                    doTask(SceneServiceMediator.SERVICE_GET_CODE, map, object : TaskCallBack {
                        override fun <T : Any?> success(serviceResponse: ServiceResponse<T>?) {

                            // The new intent carries the field's current text plus openId and
                            // accessToken copied from this activity's own launching intent, so
                            // whoever starts this screen has to supply those extras.
                            val intent = Intent(this@BindMobileActivity, VerifyCodeActivity::class.java)
                            intent.putExtra("mobile", findViewById<EditText>(R.id.et_mobile_input).text.toString())
                            intent.putExtra("openId", this@BindMobileActivity.intent.getStringExtra("openId"))
                            intent.putExtra("accessToken", this@BindMobileActivity.intent.getStringExtra("accessToken"))

                            // Navigation goes through Route using the target's class name and
                            // request code 0, instead of calling startActivity directly.
                            Route.route().nextControllerWithIntent(this@BindMobileActivity, VerifyCodeActivity::class.java.name, 0, intent)

                        }

                        // On failure only an error toast is shown, and the user stays here to try
                        // again.
                        override fun fail(taskToken: TaskToken?) {
                            KToast.errorToast(
                                this@BindMobileActivity,
                                "手机验证码发送失败",
                                Gravity.CENTER
                            )
                        }

                    })
                }
            }

        })
    }
}
