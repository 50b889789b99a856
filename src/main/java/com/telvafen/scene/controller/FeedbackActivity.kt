/*
 * Collects feedback text and sends it with the current user id through the base activity's task
 * runner. The outcome comes back through refreshData, matched by the task's service method, where
 * the user is told it succeeded and the input box is cleared.
 */
package com.telvafen.scene.controller

import android.os.Bundle
import android.view.Gravity
import com.telvafen.scene.R
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.scene.widget.KToast
import com.telvafen.taco.mvvm.BaseActivity
import com.telvafen.taco.tasktool.TaskToken
import kotlinx.android.synthetic.main.activity_feedback.*

class FeedbackActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)

        initView()
    }

    private fun initView() {
        tv_back.setOnClickListener {
            onBackPressed()
        }

        tv_commit.setOnClickListener {
            val content = et_content_input.text.toString()
            // isBlank rejects both empty and whitespace-only text, so no request is made; text
            // that passes is sent untrimmed.
            if (content.isBlank()) {
                KToast.warningToast(this, "反馈内容不能为空", Gravity.CENTER)
                return@setOnClickListener
            }
            val reqParams = HashMap<String, String>().apply {
                put("userId", UserInfo.userId)
                put("content", content)
            }
            doTask(SceneServiceMediator.SERVICE_ADD_FEEDBACK, reqParams)
        }
    }

    override fun refreshData(token: TaskToken?) {
        super.refreshData(token)
        when (token?.method) {
            SceneServiceMediator.SERVICE_ADD_FEEDBACK -> {
                KToast.successToast(this, "反馈成功", Gravity.CENTER)
                // The field is cleared only here, after the feedback task reports back, so the
                // typed text stays until then.
                et_content_input.setText("")
            }
        }
    }
}
