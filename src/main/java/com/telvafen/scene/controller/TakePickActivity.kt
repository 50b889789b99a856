/*
 * Card gallery of users in a scene ("scene_id" extra), picked at random by the server; each card
 * can be dragged up to follow or down to chat (TakePickViewHolder).
 */
package com.telvafen.scene.controller

import android.os.Bundle
import com.telvafen.scene.R
import com.telvafen.scene.adapter.TakePickAdapter
import com.telvafen.scene.base.Const
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.model.viewmodel.TakePickViewModel
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.taco.mvvm.BaseActivity
import com.telvafen.taco.tasktool.TaskToken
import github.hellocsl.layoutmanager.gallery.GalleryLayoutManager
import kotlinx.android.synthetic.main.activity_take_pick.*

class TakePickActivity : BaseActivity() {

    private val adapter by lazy { TakePickAdapter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_take_pick)
        tv_back.setOnClickListener { onBackPressed() }
        GalleryLayoutManager(GalleryLayoutManager.HORIZONTAL).apply {
            setItemTransformer(ScaleTransformer())
        }.attach(rv_take_pick)
        rv_take_pick.adapter = adapter
        val params = HashMap<String, String?>()
        params["pageSize"] = Const.Api.PAGE_SIZE.toString()
        params["pageNum"] = Const.Api.PAGE_NUM_START.toString()
        params["siteId"] = intent.getStringExtra("scene_id")
        params["randomPick"] = "1"
        params["userId"] = UserInfo.getUserId()
        doTask(SceneServiceMediator.SERVICE_GET_SITE_USER_LIST, params)
    }

    override fun refreshData(token: TaskToken?) {
        super.refreshData(token)
        if (token?.method == SceneServiceMediator.SERVICE_GET_SITE_USER_LIST) {
            adapter.clear()
            adapter.addAll((baseViewModel as TakePickViewModel).userList)
        }
    }
}
