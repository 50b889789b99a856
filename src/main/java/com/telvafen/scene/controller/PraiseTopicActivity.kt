/*
 * Lists the topics the current user has praised. onCreate wires the list and at once requests page
 * 1 of 20 through doTask, and results come back through refreshData, which branches on the token's
 * method. A list result replaces the adapter contents or shows the empty view. A praise-delete
 * result removes the row at the token's flag position and shows the empty view once no rows
 * remain.
 */
package com.telvafen.scene.controller

import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.jude.easyrecyclerview.EasyRecyclerView
import com.telvafen.scene.R
import com.telvafen.scene.adapter.DynamicsAdapter
import com.telvafen.scene.base.Const
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.model.RsTopic
import com.telvafen.scene.model.viewmodel.PraiseTopicViewModel
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.taco.mvvm.BaseActivity
import com.telvafen.taco.tasktool.TaskToken
import java.util.HashMap

class PraiseTopicActivity : BaseActivity() {

    /**
     * Holds the last list read from the view model and stays null until the first list response.
     */
    var dynamicList: List<RsTopic>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_praise_topic)

        initViews()
        getMyPraiseList()
    }

    private fun getMyPraiseList() {
        val args = HashMap<String, Any>()
        // Paging values are sent as strings. Pull-to-refresh re-sends this same first-page
        // request, so at most 20 items are ever requested.
        args["pageSize"] = Const.Api.PAGE_SIZE.toString()
        args["pageNum"] = Const.Api.PAGE_NUM_START.toString()
        args["userId"] = UserInfo.getUserId()
        doTask(SceneServiceMediator.SERVICE_PRAISE_TOPIC_LIST, args)
    }

    private fun initViews() {
        findViewById<ImageView>(R.id.tv_back).setOnClickListener { onBackPressed() }

        findViewById<EasyRecyclerView>(R.id.erv_my_praise).run {
            setLayoutManager(LinearLayoutManager(this@PraiseTopicActivity))
            adapter = DynamicsAdapter(this@PraiseTopicActivity)
            setRefreshListener { getMyPraiseList() }
        }
    }

    override fun refreshData(token: TaskToken?) {
        super.refreshData(token)

        when {
            token?.method == SceneServiceMediator.SERVICE_PRAISE_TOPIC_LIST -> {
                // The cast assumes the base class supplies a PraiseTopicViewModel for this screen,
                // and any other type throws ClassCastException.
                val viewModel = baseViewModel as PraiseTopicViewModel
                dynamicList = viewModel.dynamicList
                if (dynamicList.isNullOrEmpty()) {
                    findViewById<EasyRecyclerView>(R.id.erv_my_praise).showEmpty()
                } else {
                    findViewById<EasyRecyclerView>(R.id.erv_my_praise).showRecycler()
                    (findViewById<EasyRecyclerView>(R.id.erv_my_praise).adapter as DynamicsAdapter).apply {
                        // Clearing before adding replaces the rows, so repeated refreshes do not
                        // duplicate entries.
                        clear()
                        addAll(dynamicList)
                    }
                }
            }
            token?.method == SceneServiceMediator.SERVICE_DELETE_TOPIC_PRAISE -> {
                val adapter = findViewById<EasyRecyclerView>(R.id.erv_my_praise).adapter as DynamicsAdapter
                // The flag is converted to the adapter position of the row to remove, and a token
                // without a flag removes nothing.
                token?.flag?.let {
                    adapter.remove(it.toInt())
                }
                // The empty view appears only after the last row is removed, and the list is not
                // re-fetched.
                if (adapter.allData.isNullOrEmpty()) {
                    findViewById<EasyRecyclerView>(R.id.erv_my_praise).showEmpty()
                }
            }
        }
    }
}
