/*
 * Shows one emoticon pack as a three-column grid of its media and lets the user add or remove the
 * pack. On creation it requests the pack's full media list, and refreshData then fills the header,
 * the add button and the grid from EmoticonDetailViewModel. The add button switches between the
 * remove and add requests according to the pack's isAdd flag. After a successful request it
 * updates that flag locally, redraws the button and broadcasts the change so other screens can
 * react.
 */
package com.telvafen.scene.controller

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import androidx.recyclerview.widget.GridLayoutManager
import com.telvafen.scene.R
import com.telvafen.scene.adapter.EmoticonDetailAdapter
import com.telvafen.scene.base.Const
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.model.RsEmoticon
import com.telvafen.scene.model.VoEmoticonData
import com.telvafen.scene.model.viewmodel.EmoticonDetailViewModel
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.scene.widget.KToast
import com.telvafen.taco.mvvm.BaseActivity
import com.telvafen.taco.networkservice.ServiceResponse
import com.telvafen.taco.tasktool.TaskCallBack
import com.telvafen.taco.tasktool.TaskToken
import kotlinx.android.synthetic.main.activity_emoticon_detail.*

/**
 * 表情详情页
 * emoticonId 表情Id
 */
class EmoticonDetailActivity : BaseActivity() {

    /**
     * Read from the intent the first time it is used; it is sent both in the detail request and in
     * the add and remove requests.
     */
    val emoticonId by lazy {
        intent.getStringExtra("emoticon_id")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_emoticon_detail)

        initView()
        getEmojiDetail()
    }

    // 请求表情详情
    private fun getEmojiDetail() {
        val reqParams = hashMapOf<String, String>().apply {
            // A page size of 99999 with page 1 asks for the whole media list in one response, so
            // no paging is needed.
            put("pageSize", Const.Api.PAGE_SIZE_MAX.toString())
            put("pageNum", Const.Api.PAGE_NUM_START.toString())
            put("emoticonId", emoticonId)
        }

        // The result arrives in refreshData, keyed by this service method.
        doTask(SceneServiceMediator.SERVICE_GET_EMOTICON_MEDIA_LIST, reqParams)
    }

    private fun initView() {
        tv_back.setOnClickListener {
            onBackPressed()
        }

        // Three columns; each item is drawn by EmoticonDetailAdapter.
        erv_emoji_detail.layoutManager = GridLayoutManager(this, 3)
        erv_emoji_detail.adapter = EmoticonDetailAdapter(this)
    }

    /**
     * Grey with "已添加" means the pack is already added, and orange with "添加" means it can be added.
     */
    fun refreshAddButton(isAdd: Boolean) {
        if (isAdd) {
            stv_add_emoji.setSolid(Color.parseColor("#D1D1D1"))
            stv_add_emoji.text = "已添加"
        } else {
            stv_add_emoji.setSolid(Color.parseColor("#FDB46B"))
            stv_add_emoji.text = "添加"
        }
    }

    override fun refreshData(token: TaskToken?) {
        super.refreshData(token)
        when (token?.method) {
            SceneServiceMediator.SERVICE_GET_EMOTICON_MEDIA_LIST -> {
                val rsEmoticon = (baseViewModel as EmoticonDetailViewModel).rsEmoticon

                (erv_emoji_detail.adapter as EmoticonDetailAdapter).apply {
                    // The name and button are set before the empty check, so they appear even when
                    // the pack has no media.
                    initEmojiInfo(rsEmoticon)

                    // With a null response or an empty list, the empty view is shown and the grid
                    // keeps its old items.
                    if (rsEmoticon?.emoticonMediaList.isNullOrEmpty()) {
                        erv_emoji_detail.showEmpty()
                    } else {
                        erv_emoji_detail.showRecycler()

                        // Clearing first stops a repeat refresh from adding the same items twice.
                        clear()
                        addAll(rsEmoticon?.emoticonMediaList)
                    }
                }
            }
        }
    }

    private fun initEmojiInfo(rsEmoticon: RsEmoticon?) {
        tv_emoji_name.text = rsEmoticon?.name
        // The let runs even when rsEmoticon is null, and null is not 1, so the button then shows
        // the not-added state.
        rsEmoticon?.isAdd.let {
            refreshAddButton(it == Const.Emoji.ADDED)
        }

        // Each refresh sets a new listener bound to that refresh's rsEmoticon, so a tap always
        // acts on the latest data.
        stv_add_emoji.setOnClickListener {
            if (rsEmoticon?.isAdd == Const.Emoji.ADDED) {
                val reqParams = hashMapOf<String, String>().apply {
                    put("userId", UserInfo.userId)
                    put("emoticonId", emoticonId.toString())
                }
                doTask(SceneServiceMediator.SERVICE_REMOVE_EMOTICON, reqParams, object : TaskCallBack {
                    override fun <T> success(response: ServiceResponse<T>?) {
                        // Setting the local flag to 0 sends the next tap down the add branch
                        // without fetching the pack again.
                        rsEmoticon!!.isAdd = Const.Emoji.IS_NOT_ADDED
                        refreshAddButton(rsEmoticon.isAdd == Const.Emoji.ADDED)

                        val intent = Intent().apply {
                            action = "action_on_emoticon_remove"
                            // The remove broadcast carries only the pack id.
                            putExtra("emoticon_id", rsEmoticon.emoticonId!!)
                        }
                        sendBroadcast(intent)

                        KToast.successToast(this@EmoticonDetailActivity, "移除成功", Gravity.CENTER)
                    }

                    override fun fail(token: TaskToken?) {
                        KToast.errorToast(this@EmoticonDetailActivity, "移除失败", Gravity.CENTER)
                    }
                }, false)
            } else {
                val reqParams = hashMapOf<String, String>().apply {
                    put("userId", UserInfo.userId)
                    put("emoticonId", emoticonId.toString())
                }
                doTask(SceneServiceMediator.SERVICE_ADD_EMOTICON, reqParams, object : TaskCallBack {
                    override fun <T> success(response: ServiceResponse<T>?) {
                        // Setting the flag to 1 makes the next tap remove the pack.
                        rsEmoticon?.isAdd = Const.Emoji.ADDED
                        refreshAddButton(rsEmoticon?.isAdd == Const.Emoji.ADDED)
                        // 表情添加成功，发送广播
                        val intent = Intent().apply {
                            // The add broadcast carries the pack together with its media list,
                            // wrapped in VoEmoticonData as a Serializable extra.
                            putExtra("emoticon", VoEmoticonData().apply {
                                emoticon = rsEmoticon
                                emoticonMediaList = rsEmoticon?.emoticonMediaList
                            })
                            action = "action_on_emoticon_add"
                        }
                        sendBroadcast(intent)
                        KToast.successToast(this@EmoticonDetailActivity, "添加成功", Gravity.CENTER)
                    }

                    override fun fail(token: TaskToken?) {
                        KToast.errorToast(this@EmoticonDetailActivity, "添加失败", Gravity.CENTER)
                    }
                }, false)
            }
        }
    }
}
