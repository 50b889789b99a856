/*
 * Shows pending invitation messages. It reads the stored invites on a background thread, resets
 * the unread count, and requests user records for the senders' names through doTask. refreshData
 * then pairs each returned user with its stored message and fills the list. A local broadcast
 * receiver is registered in onCreate and removed in onDestroy, and it reloads the list whenever a
 * new invite arrives. messagesList carries the loaded invites from the load step to the result
 * handler.
 */
package com.telvafen.scene.controller

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.telvafen.scene.R
import com.telvafen.scene.adapter.InviteMessageAdapter
import com.telvafen.scene.base.Const
import com.telvafen.scene.base.Constant
import com.telvafen.scene.db.InviteMessage
import com.telvafen.scene.db.InviteMessageDao
import com.telvafen.scene.model.InviteUserMsg
import com.telvafen.scene.model.viewmodel.InviteMessageViewModel
import com.telvafen.taco.mvvm.BaseActivity
import com.telvafen.taco.tasktool.TaskToken

import kotlinx.android.synthetic.main.activity_invite_message.*

class InviteMessageActivity : BaseActivity() {

    // Built on first use, which happens on the worker thread in getInviteList.
    private val inviteMessageDao by lazy { InviteMessageDao(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invite_message)
        // Registering before the first load means an invite broadcast that arrives during the
        // initial load also triggers a reload.
        registerHxBroadcastReceiver()
        initView()
        getInviteList()
    }

    /**
     * 注册广播
     */
    private fun registerHxBroadcastReceiver() {
        val broadcastManager = LocalBroadcastManager.getInstance(this)
        val intentFilter = IntentFilter()
        intentFilter.addAction(Constant.ACTION_MESSAGE_TYPE_INVITE)
        broadcastManager.registerReceiver(hxBroadcastReceiver, intentFilter)
    }

    /**
     * 注销广播
     */
    private fun unregisterHxBroadcastReceiver() {
        val broadcastManager = LocalBroadcastManager.getInstance(this)
        broadcastManager.unregisterReceiver(hxBroadcastReceiver)
    }


    // refreshData reads this to find each user's message by sender name. It is assigned before
    // doTask is called, so it is set when the result arrives.
    var messagesList: List<InviteMessage>? = null
    fun getInviteList() {
        Thread {
            // The unread counter is zeroed on every load, including reloads triggered by the
            // broadcast.
            inviteMessageDao.saveUnreadMessageCount(0)
            messagesList = inviteMessageDao.messagesList
            if (messagesList.isNullOrEmpty()) {
                // Posted to the UI thread because this block runs on the worker thread.
                runOnUiThread { erv_invite_message.showEmpty() }
            } else {
                // Joins the sender names with commas and no trailing comma. Senders a, b and c
                // give "a,b,c", and a single sender gives just "a".
                val stringBuilder = StringBuilder()
                messagesList?.forEachIndexed { index, inviteMessage ->
                    if (index == (messagesList?.size ?: 0) - 1) {
                        stringBuilder.append(inviteMessage.from)
                    } else {
                        stringBuilder.append(inviteMessage.from).append(",")
                    }
                }
                val params = HashMap<String, String>()
                params["pageSize"] = Const.Api.PAGE_SIZE.toString()
                params["pageNum"] = Const.Api.PAGE_NUM_START.toString()
                params["hxUserNames"] = stringBuilder.toString()
                // Requests the first page with the configured page size; the result comes back
                // through refreshData under the method name "getUserList".
                doTask("getUserList", params)
            }
        }.start()
    }

    /**
     * 处理被动添加好友的广播
     */
    val hxBroadcastReceiver: BroadcastReceiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent?.action == Constant.ACTION_MESSAGE_TYPE_INVITE) {
                    getInviteList()
                }
            }
        }
    }

    /**
     * 初始化view
     */
    private fun initView() {
        tv_back.setOnClickListener {
            onBackPressed()
        }
        erv_invite_message.run {
            layoutManager = LinearLayoutManager(this@InviteMessageActivity)
            adapter = InviteMessageAdapter(this@InviteMessageActivity)
        }
    }

    override fun refreshData(token: TaskToken?) {
        super.refreshData(token)
        when (token?.method) {
            "getUserList" -> {
                // The cast assumes the bound view model is an InviteMessageViewModel.
                val userList = (baseViewModel as InviteMessageViewModel).userList
                if (userList.isNullOrEmpty()) {
                    erv_invite_message.showEmpty()
                } else {
                    val adapter: InviteMessageAdapter =
                        erv_invite_message.adapter as InviteMessageAdapter
                    // Clearing first makes a reload replace the rows instead of appending to them.
                    adapter.clear()
                    adapter.addAll(
                        userList.map {
                            val inviteUserMsg = InviteUserMsg()
                            val inviteMessage =
                                messagesList?.find { msg -> msg.from == it.userName }
                            inviteUserMsg.inviteMsg = inviteMessage
                            inviteUserMsg.user = it
                            inviteUserMsg
                        }
                    )
                }
            }
        }
    }

    override fun onDestroy() {
        // The receiver is removed before super.onDestroy so it no longer reloads for a destroyed
        // screen.
        unregisterHxBroadcastReceiver()
        super.onDestroy()
    }
}
