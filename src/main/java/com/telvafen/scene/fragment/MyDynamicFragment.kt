/*
 * Shows the signed-in user's own topics in a paged EasyRecyclerView and asks for them in pages of
 * 20 through the host MainActivity's doTask. The first page loads when the activity is created and
 * on pull-to-refresh, and later pages load from the adapter's load-more listener. Results come
 * back through refreshData and requestFailedHandle, where token.flag tells an appended page from a
 * replacing one. pageNum is shared by the request side and both callbacks. Only the latest task
 * token is kept, and onDestroyView cancels it.
 */
package com.telvafen.scene.fragment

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
import com.telvafen.scene.adapter.DynamicsAdapter
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.controller.MainActivity
import com.telvafen.scene.model.viewmodel.MainViewModel
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.taco.tasktool.TaskToken

/**
 * 我的动态
 */
class MyDynamicFragment : Fragment(), DynamicsFragment.RefreshDataListener, DynamicsFragment.OnScrollToTopListener {

    /**
     * Set in onActivityCreated before initView or any request runs, because both the adapter and
     * doTask go through it.
     */
    private var activity: MainActivity? = null
    private var rootView: View? = null

    /**
     * Each request overwrites this, so only the most recent one can be cancelled.
     */
    var taskToken: TaskToken? = null
    var pageNum = 1
    /**
     * Tag sent with load-more requests and compared with token.flag in both callbacks to pick the
     * append path.
     */
    val loadMoreType = "loadMore"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_dynamic_my, container, false)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The cast has to come before initView, which passes activity!! to the adapter.
        activity = getActivity() as MainActivity?
        initView()
        getMyTopicList()
    }

    /**
     * Always asks for page 1 with no flag, so refreshData takes its replace branch.
     */
    private fun getMyTopicList() {
        val param = getParam(1)
        taskToken = activity?.doTask(SceneServiceMediator.SERVICE_GET_MY_TOPIC_LIST, param)
    }

    /**
     * pageSize "20" matches the < 20 end-of-list checks in refreshData; for example, getParam(3)
     * asks for items 41–60 of the user's list.
     */
    private fun getParam(pageNum: Int): HashMap<String, String> {
        val param = HashMap<String, String>()
        param["pageSize"] = "20"
        param["pageNum"] = "$pageNum"
        param["userId"] = UserInfo.getUserId()
        return param
    }

    private fun initView() {
        val dynamicsER: EasyRecyclerView = requireView().findViewById(R.id.erv_my_dynamics)
        dynamicsER.layoutManager = LinearLayoutManager(dynamicsER.context)
        val mAdapter = DynamicsAdapter(activity!!)

        // This footer shows once stopMore is called; load_more shows while more pages are
        // expected.
        mAdapter.setNoMore(R.layout.load_nomore)
        mAdapter.setMore(R.layout.load_more, object : RecyclerArrayAdapter.OnLoadMoreListener {
            override fun onLoadMore() {
                // pageNum advances before the request goes out; it is set back to 1 when a
                // non-load-more response arrives, and back by one when the load-more fails.
                pageNum += 1
                val param = getParam(pageNum)
                taskToken = activity?.doTask(SceneServiceMediator.SERVICE_GET_MY_TOPIC_LIST, param, null, loadMoreType, false)
            }
        })
        dynamicsER.adapter = mAdapter

        // Pull-to-refresh reloads page 1, and its response clears the list.
        dynamicsER.setRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                getMyTopicList()
            }
        })
    }

    /**
     * Tokens for other methods are ignored here.
     */
    override fun refreshData(token: TaskToken, presentModel: MainViewModel?) {
        if (token.method == SceneServiceMediator.SERVICE_GET_MY_TOPIC_LIST) {
            if (token.flag == loadMoreType) {
                val mAdapter: DynamicsAdapter = requireView().findViewById<EasyRecyclerView>(R.id.erv_my_dynamics).adapter as DynamicsAdapter
                // An empty extra page ends paging without adding rows, and pageNum stays at the
                // page that came back empty.
                if (presentModel?.topicList.isNullOrEmpty()) {
                    mAdapter.stopMore()
                } else {
                    mAdapter.addAll(presentModel?.topicList)
                    // A short page marks the end: 13 items are appended and stopMore follows. A
                    // full page of 20 keeps load-more on, and a following empty page stops it.
                    if ((presentModel?.topicList?.size ?: 0) < 20) {
                        mAdapter.stopMore()
                    }
                }
            } else {
                // Reset so the next load-more asks for page 2.
                pageNum = 1
                if (presentModel?.topicList.isNullOrEmpty()) {
                    requireView().findViewById<EasyRecyclerView>(R.id.erv_my_dynamics).showEmpty()
                } else {
                    val mAdapter: DynamicsAdapter = requireView().findViewById<EasyRecyclerView>(R.id.erv_my_dynamics).adapter as DynamicsAdapter
                    // Clearing first makes a refresh replace the rows rather than append to them.
                    mAdapter.clear()
                    mAdapter.addAll(presentModel?.topicList)
                    if ((presentModel?.topicList?.size ?: 0) < 20) {
                        mAdapter.stopMore()
                    }
                }
            }
        }
    }

    override fun requestFailedHandle(token: TaskToken, errorCode: Int, errorMsg: String) {
        if (token.method == SceneServiceMediator.SERVICE_GET_MY_TOPIC_LIST) {
            // A failed load-more gives its page back, so the next load-more asks for it again.
            if (token.flag == loadMoreType) pageNum -= 1
            // Stops the pull-to-refresh spinner for both kinds of failed request.
            requireView().findViewById<EasyRecyclerView>(R.id.erv_my_dynamics).setRefreshing(false)
        }
    }

    override fun onScrollToTop() {
        requireView().findViewById<EasyRecyclerView>(R.id.erv_my_dynamics).recyclerView.smoothScrollToPosition(0)
    }

    override fun onDestroyView() {
        // Cancels the latest request before the view is gone; both callbacks call requireView,
        // which throws once there is no view.
        activity?.cancelTask(taskToken)
        super.onDestroyView()
    }
}
