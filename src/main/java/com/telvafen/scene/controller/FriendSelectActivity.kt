/*
 * Lets the user pick friends from the shared FriendList cache, either to hand the chosen ids and
 * usernames back to the caller or to add or invite them to a chat group. onCreate clears old
 * selection flags, applies the caller's preselection from the intent, builds the adapter, then
 * fills it from FriendList. Selection flags live on the shared friend objects, so they are reset
 * again in onDestroy. The confirm button picks one of two paths by intent action: a group invite
 * through the chat SDK, or a result Intent carrying the selection.
 */
package com.telvafen.scene.controller

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import androidx.recyclerview.widget.LinearLayoutManager
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.kongzue.dialog.v3.TipDialog
import com.kongzue.dialog.v3.WaitDialog
import com.telvafen.scene.R
import com.telvafen.scene.adapter.FriendSelectAdapter
import com.telvafen.scene.base.datahelper.FriendList
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.util.ConstUtil
import com.telvafen.scene.widget.KToast
import com.telvafen.scene.widget.AnyThreadTipDialog
import com.telvafen.taco.mvvm.BaseActivity
import kotlinx.android.synthetic.main.activity_friend_select.*

class FriendSelectActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_friend_select)

        // Clearing flags first means a friend left selected by an earlier screen is not carried
        // into this one before initIntent applies the new preselection.
        FriendList.resetSelect()
        initIntent()

        // initView must run before getFriendList because it creates the FriendSelectAdapter that
        // getFriendList casts and fills.
        initView()
        getFriendList()
    }


    private fun initIntent() {
        val selectIds = intent.getStringExtra("select_ids") ?: ""
        val enable = intent.getBooleanExtra("enable", true)
        if (selectIds.isNotBlank()) {
            val ids = ConstUtil.stringToList(selectIds)
            FriendList.friendList?.forEach {
                // userId is turned into its integer text before the lookup, the same form the
                // confirm path writes into select_ids, so ids survive a round trip between calls.
                it.isSelect = ids.contains(it.userId.toInt().toString())
                // With enable false, preselected friends are also locked. If ids holds 3 and 5,
                // friends 3 and 5 become selected and disabled, and friend 4 stays unselected and
                // enabled.
                if (!enable) {
                    it.isEnable =!ids.contains(it.userId.toInt().toString())
                }
            }
        }
    }

    private fun getFriendList() {
        if (FriendList.friendList.isNullOrEmpty()) {
            // A null or empty cache shows the empty view and leaves the adapter untouched.
            erv_my_friends.showEmpty()
        } else {
            (erv_my_friends.adapter as FriendSelectAdapter).apply {
                this.clear()
                // map hands the same friend objects to the adapter and marks each one visible.
                this.addAll(FriendList.friendList!!.map {
                    it.isVisibly = true
                    it
                })
            }
        }
    }

    private fun initView() {
        tv_back.setOnClickListener {
            this@FriendSelectActivity.onBackPressed()
        }
        et_search_input.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // A blank query rebuilds the full list from FriendList rather than from the
                // adapter, so clearing the search undoes any earlier filtering.
                if (s.isNullOrBlank()) {
                    (erv_my_friends.adapter as FriendSelectAdapter).apply {
                        FriendList.friendList?.run {
                            this@apply.clear()
                            this@apply.addAll(this.map {
                                it.isVisibly = true
                                it
                            })
                        }
                    }
                } else {
                    (erv_my_friends.adapter as FriendSelectAdapter).apply {
                        FriendList.friendList?.run {
                            this@apply.clear()
                            // Every keystroke filters the complete cached list, not the previous
                            // result, by a case-sensitive substring match on nickname.
                            this@apply.addAll(this.filter {
                                it.nickname.contains(s.toString())
                            })
                        }
                        (erv_my_friends.adapter as FriendSelectAdapter).notifyDataSetChanged()
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        tv_confirm.setOnClickListener {
            when (intent?.action) {
                "action_invite_group_member" -> {
                    // Only friends that are both selected and enabled are invited, so locked
                    // preselected members are left out.
                    val selectList = (erv_my_friends.adapter as FriendSelectAdapter).allData.filter { x ->
                        x.run {
                            isSelect && isEnable
                        }
                    }
                    if (selectList.isEmpty()) {
                        KToast.warningToast(this@FriendSelectActivity, "还没选择成员", Gravity.CENTER)
                        return@setOnClickListener
                    }
                    val selectNames = selectList.map { it.username }
                    val ownerId = intent.getStringExtra("group_owner_id")
                    val groupId = intent.getStringExtra("group_id")
                    // The group owner adds members directly, while anyone else sends invitations
                    // with no reason text. Both calls take usernames, not user ids.
                    if (UserInfo.userId == ownerId) {
                        WaitDialog.show(this@FriendSelectActivity, "邀请中...")
                        EMClient.getInstance().groupManager().asyncAddUsersToGroup(groupId, selectNames.toTypedArray(), object : EMCallBack {
                            override fun onSuccess() {
                                // Dialogs and finish are moved onto the UI thread with
                                // runOnUiThread before they run.
                                runOnUiThread {
                                    WaitDialog.dismiss()
                                    AnyThreadTipDialog.show(this@FriendSelectActivity, "邀请成功", TipDialog.TYPE.SUCCESS)
                                    val data = Intent()
                                    setResult(Activity.RESULT_OK, data)
                                    finish()
                                }
                            }

                            override fun onError(code: Int, error: String?) {
                                runOnUiThread {
                                    WaitDialog.dismiss()
                                    AnyThreadTipDialog.show(this@FriendSelectActivity, "邀请失败:$error", TipDialog.TYPE.ERROR)
                                }
                            }

                            override fun onProgress(progress: Int, status: String?) {
                            }

                        })
                    } else {
                        WaitDialog.show(this@FriendSelectActivity, "邀请中...", TipDialog.TYPE.WARNING)
                        EMClient.getInstance().groupManager().asyncInviteUser(groupId, selectNames.toTypedArray(), null, object : EMCallBack {
                            override fun onSuccess() {
                                runOnUiThread {
                                    WaitDialog.dismiss()
                                    AnyThreadTipDialog.show(this@FriendSelectActivity, "邀请成功", TipDialog.TYPE.SUCCESS)
                                    val data = Intent()
                                    setResult(Activity.RESULT_OK, data)
                                    finish()
                                }
                            }

                            override fun onError(code: Int, error: String?) {
                                runOnUiThread {
                                    WaitDialog.dismiss()
                                    AnyThreadTipDialog.show(this@FriendSelectActivity, "邀请失败:$error", TipDialog.TYPE.ERROR)
                                }
                            }

                            override fun onProgress(progress: Int, status: String?) {
                            }

                        })
                    }
                }
                else -> {
                    // Unlike the invite path, this counts every selected friend, including
                    // disabled ones.
                    val selectResult = (erv_my_friends.adapter as FriendSelectAdapter).allData.filter { it.isSelect }
                    val selectIds = selectResult.map { it.userId.toInt().toString() }
                    val selectNames = selectResult.map { it.username }

                    // ConstUtil.listToString produces the same form that initIntent parses back
                    // with stringToList, so a caller can pass select_ids straight back in.
                    val targetIds = ConstUtil.listToString(selectIds)
                    val targetNames = ConstUtil.listToString(selectNames)
                    val data = Intent()
                    data.putExtra("select_count", selectResult.size)
                    data.putExtra("select_ids", targetIds)
                    data.putExtra("select_usernames", targetNames)
                    setResult(Activity.RESULT_OK, data)
                    // The result is set before onBackPressed so that it is present when the
                    // activity closes.
                    onBackPressed()
                }
            }
        }

        erv_my_friends.layoutManager = LinearLayoutManager(this)
        erv_my_friends.adapter = FriendSelectAdapter(this)
    }


    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onDestroy() {
        // Selection flags sit on the shared FriendList objects, so they are cleared here to keep
        // them out of the next screen that reads the list.
        FriendList.resetSelect()
        super.onDestroy()
    }
}
