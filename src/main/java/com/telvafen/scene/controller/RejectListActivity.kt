/*
 * Shows the current user's blocked-user list. onCreate wires the views, then requests the first
 * page of 20 entries with doTask under SERVICE_GET_MY_REJECT_USER_LIST. refreshData matches that
 * same name on the token, reads the list from baseViewModel cast to RejectlistViewModel, and
 * either shows the empty state or replaces the adapter contents. Pull-to-refresh sends the same
 * first-page request, so the list is always replaced rather than appended.
 */
package com.telvafen.scene.controller

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.telvafen.scene.R
import com.telvafen.scene.adapter.RejectListUserAdapter
import com.telvafen.scene.base.Const
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.model.viewmodel.RejectlistViewModel
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.taco.mvvm.BaseActivity
import com.telvafen.taco.tasktool.TaskToken
import kotlinx.android.synthetic.main.activity_rejectlist.*

/**
 * @f: com.telvafen.scene.controller
 * @d: 屏蔽用户列表
 */
class RejectListActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rejectlist)
        // initViews must run before the request, because refreshData casts the adapter installed
        // there.
        initViews()
        getRejectList()
    }

    /**
     * 获取屏蔽列表
     */
    private fun getRejectList() {
        val maps: HashMap<String, Any?> = HashMap()
        maps["userId"] = UserInfo.userId
        // Page number and size are sent as strings. Only page 1 is ever requested, so entries
        // beyond the first 20 never appear.
        maps["pageNum"] = Const.Api.PAGE_NUM_START.toString()
        maps["pageSize"] = Const.Api.PAGE_SIZE.toString()
        this.doTask(SceneServiceMediator.SERVICE_GET_MY_REJECT_USER_LIST, maps)
    }

    /**
     * 视图初始化
     */
    private fun initViews() {
        tv_back.setOnClickListener { onBackPressed() }
        erv_rejectlist.layoutManager = LinearLayoutManager(this)
        erv_rejectlist.adapter = RejectListUserAdapter(this)
        erv_rejectlist.setRefreshListener { getRejectList() }
    }

    /**
     * 数据填充
     */
    override fun refreshData(token: TaskToken?) {
        super.refreshData(token)
        when (token?.method) {
            SceneServiceMediator.SERVICE_GET_MY_REJECT_USER_LIST -> {
                val viewModel = baseViewModel as RejectlistViewModel
                val rejectList = viewModel.rejectList
                if (rejectList.isNullOrEmpty()) erv_rejectlist.showEmpty() else {
                    erv_rejectlist.showRecycler()
                    (erv_rejectlist.adapter as RejectListUserAdapter).apply {
                        clear()
                        addAll(rejectList)
                    }
                }
            }
        }
    }

}
