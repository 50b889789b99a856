/*
 * Lists the comments on the user's dynamics (message type 2) and clears the new-comment count.
 */
package com.telvafen.scene.controller

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.SPUtils
import com.telvafen.scene.R
import com.telvafen.scene.adapter.CommentUnreadAdapter
import com.telvafen.scene.base.Const
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.model.viewmodel.CommentUnreadViewModel
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.taco.mvvm.BaseActivity
import com.telvafen.taco.tasktool.TaskToken
import kotlinx.android.synthetic.main.activity_comment_unread.*

class CommentUnreadActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comment_unread)
        tv_back.setOnClickListener { onBackPressed() }
        erv_comment_unread.setLayoutManager(LinearLayoutManager(this))
        erv_comment_unread.setAdapter(CommentUnreadAdapter(this))
        erv_comment_unread.setRefreshListener { getMessageList() }
        getMessageList()
    }

    private fun getMessageList() {
        val params = HashMap<String, String>()
        params["pageNum"] = Const.Api.PAGE_NUM_START.toString()
        params["pageSize"] = Const.Api.PAGE_SIZE.toString()
        params["userId"] = UserInfo.getUserId()
        params["messageType"] = Const.Message.TYPE_COMMENT.toString()
        doTask(SceneServiceMediator.SERVICE_GET_MY_MESSAGE_LIST, params)
    }

    override fun refreshData(token: TaskToken?) {
        super.refreshData(token)
        if (token?.method == SceneServiceMediator.SERVICE_GET_MY_MESSAGE_LIST) {
            SPUtils.getInstance(Const.SP.SP_KEY).put(Const.SP.COMMENT_TIP_COUNT, 0)
            val list = (baseViewModel as CommentUnreadViewModel).messageList
            val adapter = erv_comment_unread.adapter as CommentUnreadAdapter
            adapter.clear()
            if (list.isNullOrEmpty()) {
                erv_comment_unread.showEmpty()
            } else {
                adapter.addAll(list)
                erv_comment_unread.showRecycler()
            }
        }
    }

    override fun requestFailedHandle(token: TaskToken?, code: Int, message: String?) {
        super.requestFailedHandle(token, code, message)
        erv_comment_unread.setRefreshing(false)
    }
}
