/*
 * Lists the user's own emoticons inside EmojiconShopActivity, with the same paging as the topic
 * list: page 1 on start, on pull-to-refresh and on add/remove broadcasts, then further pages of 20
 * from the adapter's load-more listener. Responses arrive through refreshData and
 * requestFailedHandle. A load-more response carries the loadMoreType flag, so it is appended,
 * while any other response replaces the list and resets pageNum. A broadcast receiver is
 * registered in onActivityCreated and unregistered in onDestroyView, and the same property
 * instance is used both times. The last task token is cancelled through the activity when the view
 * is destroyed.
 */
package com.telvafen.scene.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jude.easyrecyclerview.EasyRecyclerView
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.telvafen.scene.R
import com.telvafen.scene.adapter.MyEmojiconAdapter
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.controller.EmojiconShopActivity
import com.telvafen.scene.model.viewmodel.EmojiconViewModel
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.taco.tasktool.TaskToken

//我的表情Fragment

class MyEmojiconFragment : Fragment(), EmojiconShopActivity.RefreshDataListener {

    /**
     * lateinit: every request, and the cancel in onDestroyView, needs onActivityCreated to have
     * run first.
     */
    private lateinit var activity: EmojiconShopActivity
    private var rootView: View? = null

    /**
     * Holds only the most recent request; every new request replaces it.
     */
    var taskToken: TaskToken? = null
    var pageNum = 1
    val loadMoreType = "loadMore"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_my_emoticon, container, false)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A non-null cast, so a host of any other type throws here.
        activity = getActivity() as EmojiconShopActivity
        initView()
        initClick()
        getMyEmojiconList()

        val filter = IntentFilter()
        // These action strings must match the ones the receiver checks in onReceive.
        filter.addAction("action_on_emoticon_add")
        filter.addAction("action_on_emoticon_remove")
        // The receiver is registered with each new view and released in onDestroyView, so no
        // reload reaches a fragment whose view is gone.
        getActivity()?.registerReceiver(emoticonActionReceiver, filter)
    }

    private fun initClick() {

    }

    /**
     * Page 1 with no flag, so its response takes the replace branch and sets pageNum back to 1.
     */
    private fun getMyEmojiconList() {
        taskToken = activity.doTask(SceneServiceMediator.SERVICE_GET_MY_EMOTICON_LIST, getParam(1), null, false)
    }

    /**
     * For example, getParam(2) gives pageSize "20", pageNum "2" and the current user id.
     */
    fun getParam(pageNum: Int): HashMap<String, String> {
        val param = HashMap<String, String>()
        param["pageSize"] = "20"
        param["pageNum"] = "$pageNum"
        param["userId"] = UserInfo.getUserId()
        return param
    }

    private fun initView() {
        val emoticonList: EasyRecyclerView = requireView().findViewById(R.id.erv_emoticon_list)
        emoticonList.layoutManager = LinearLayoutManager(activity)
        // The adapter keeps the activity, and the load-more request below is sent through
        // mAdapter.activity.
        val mAdapter = MyEmojiconAdapter(activity)
        mAdapter.setNoMore(R.layout.load_nomore)
        mAdapter.setMore(R.layout.load_more, object : RecyclerArrayAdapter.OnLoadMoreListener {
            override fun onLoadMore() {
                pageNum += 1
                val param = getParam(pageNum)
                // The loadMoreType flag makes refreshData append this page instead of clearing the
                // list.
                taskToken = mAdapter.activity.doTask(SceneServiceMediator.SERVICE_GET_MY_EMOTICON_LIST, param, null, loadMoreType, false)
            }
        })
        emoticonList.adapter = mAdapter

        requireView().findViewById<EasyRecyclerView>(R.id.erv_emoticon_list).setRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                getMyEmojiconList()
            }
        })
    }

    /**
     * Token is nullable here; a null token fails the method check and is ignored.
     */
    override fun refreshData(token: TaskToken?, presentModel: EmojiconViewModel?) {
        if (token?.method == SceneServiceMediator.SERVICE_GET_MY_EMOTICON_LIST) {
            if (token?.flag == loadMoreType) {
                val mAdapter = requireView().findViewById<EasyRecyclerView>(R.id.erv_emoticon_list).adapter as MyEmojiconAdapter
                // An empty extra page stops paging without touching the rows already shown.
                if (presentModel?.list.isNullOrEmpty()) {
                    mAdapter.stopMore()
                } else {
                    mAdapter.addAll(presentModel?.list)
                    // Fewer than 20 rows means the last page: with 7 rows they are appended and
                    // the no-more footer shows.
                    if ((presentModel?.list?.size ?: 0) < 20) {
                        mAdapter.stopMore()
                    }
                }
            } else {
                // Any non-load-more response starts paging over, so the next load-more asks for
                // page 2.
                pageNum = 1
                if (presentModel?.list.isNullOrEmpty()) {
                    requireView().findViewById<EasyRecyclerView>(R.id.erv_emoticon_list).showEmpty()
                } else {
                    val mAdapter = requireView().findViewById<EasyRecyclerView>(R.id.erv_emoticon_list).adapter as MyEmojiconAdapter
                    // Clear before adding, so a reload after an add or remove broadcast replaces
                    // the list.
                    mAdapter.clear()
                    mAdapter.addAll(presentModel?.list)
                    if ((presentModel?.list?.size ?: 0) < 20) {
                        mAdapter.stopMore()
                    }
                }
            }
        }
    }


    /**
     * Built once with the fragment, so onDestroyView unregisters the very object that
     * onActivityCreated registered.
     */
    private val emoticonActionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            //处理发送来的广播
            if (intent.action == "action_on_emoticon_add" || intent.action == "action_on_emoticon_remove") {
                // Either broadcast reloads from page 1, replacing whatever pages were loaded
                // before.
                getMyEmojiconList()
            }
        }
    }

    override fun requestFailedHandle(token: TaskToken, errorCode: Int, errorMsg: String) {
        if (token.method == SceneServiceMediator.SERVICE_GET_MY_EMOTICON_LIST) {
            // On failure the spinner stops and a failed load-more gives its page back; the list
            // does not change.
            if (token.flag == loadMoreType) pageNum -= 1
            requireView().findViewById<EasyRecyclerView>(R.id.erv_emoticon_list).setRefreshing(false)
        }
    }

    override fun onDestroyView() {
        activity.cancelTask(taskToken)
        // Pairs with the registration in onActivityCreated, so each view lifetime registers and
        // unregisters exactly once.
        getActivity()?.unregisterReceiver(emoticonActionReceiver)
        super.onDestroyView()
    }
}
