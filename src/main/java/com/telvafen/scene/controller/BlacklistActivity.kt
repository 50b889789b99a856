/*
 * Shows the current user's blacklist in an EasyRecyclerView that supports pull-to-refresh. Loading
 * goes through doTask under the method name "getBlacklistList". BaseActivity then calls
 * refreshData with a TaskToken, which reads the list from the BlacklistViewModel and fills the
 * adapter that initViews created.
 */
package com.telvafen.scene.controller

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jude.easyrecyclerview.EasyRecyclerView
import com.telvafen.scene.R
import com.telvafen.scene.adapter.BlacklistUserAdapter
import com.telvafen.scene.base.Const
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.model.viewmodel.BlacklistViewModel
import com.telvafen.taco.mvvm.BaseActivity
import com.telvafen.taco.tasktool.TaskToken

class BlacklistActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blacklist)

        initViews()
        getBlacklist()

    }

    /**
     * Both the first load and pull-to-refresh request page 1 with 20 items, so only the first 20
     * entries are ever loaded.
     */
    private fun getBlacklist() {
        val map = HashMap<String, String>()
        map["userId"] = UserInfo.getUserId()
        map["pageNum"] = Const.Api.PAGE_NUM_START.toString()
        map["pageSize"] = Const.Api.PAGE_SIZE.toString()
        doTask("getBlacklistList", map)

    }

    private fun initViews() {
        findViewById<ImageView>(R.id.tv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        // The adapter is created once here, and refreshData later casts the view's adapter back to
        // BlacklistUserAdapter.
        findViewById<EasyRecyclerView>(R.id.erv_blacklist).apply {
            layoutManager = LinearLayoutManager(this@BlacklistActivity)
            adapter = BlacklistUserAdapter(this@BlacklistActivity)
            setRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    getBlacklist()
                }

            })

        }

    }

    /**
     * Results are told apart by the TaskToken's method string, which has to equal the name passed
     * to doTask.
     */
    override fun refreshData(token: TaskToken?) {
        super.refreshData(token)
        when (token?.method) {
            "getBlacklistList" -> {

                // This cast assumes baseViewModel is a BlacklistViewModel; any other type throws
                // ClassCastException.
                val blacklist = (baseViewModel as BlacklistViewModel).blacklist
                // A null or empty list shows the empty view instead of the rows.
                if (blacklist.isNullOrEmpty()) {
                    findViewById<EasyRecyclerView>(R.id.erv_blacklist).showEmpty()
                } else {
                    findViewById<EasyRecyclerView>(R.id.erv_blacklist).showRecycler()
                    val blackListAdapter =
                        findViewById<EasyRecyclerView>(R.id.erv_blacklist).adapter as BlacklistUserAdapter
                    // Clearing the adapter before addAll makes each load replace the rows, so a
                    // refresh doesn't add duplicates.
                    blackListAdapter.clear()
                    blackListAdapter.addAll(blacklist)
                }
            }

        }
    }
}
