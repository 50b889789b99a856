/*
 * Lists friends' dynamics in a vertical list with pull-to-refresh and load-more paging of 20 items
 * per page. Requests go through the host MainActivity's doTask; results come back through
 * refreshData and failures through requestFailedHandle. Both callbacks tell an appended page from
 * a first page by the token's flag, which is set to loadMoreType only for load-more requests.
 * pageNum is advanced in onLoadMore, rolled back on a failed load-more and reset to 1 when a first
 * page arrives. onScrollToTop scrolls the list back to its first item.
 */
package com.telvafen.scene.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.telvafen.scene.R
import com.telvafen.scene.adapter.DynamicsAdapter
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.controller.MainActivity
import com.telvafen.scene.model.viewmodel.MainViewModel
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.taco.tasktool.TaskToken
import kotlinx.android.synthetic.main.fragment_dynamic_recommend.*

class FriendDynamicFragment : Fragment(),DynamicsFragment.RefreshDataListener, DynamicsFragment.OnScrollToTopListener {
    // The cast in onActivityCreated gives null only when getActivity returns null; any other host
    // type throws ClassCastException.
    private var activity: MainActivity? = null
    private var rootView: View? = null
    var taskToken: TaskToken? = null
    var pageNum: Int = 1
    // Flag attached to load-more requests and compared in both callbacks to tell appended pages
    // from first-page loads.
    val loadMoreType = "loadMore"
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_dynamic_recommend, container, false)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This must come before initView, which throws NullPointerException when the activity is
        // null.
        activity = getActivity() as MainActivity?
        initView()
        getFriendTopicList()
    }

    // Always asks for page 1 with no flag, so the result takes the first-page branch; it runs at
    // startup and on pull-to-refresh.
    private fun getFriendTopicList() {
        val param = getParam(1)
        taskToken = activity?.doTask(
            SceneServiceMediator.SERVICE_GET_FRIEND_TOPIC_LIST,
            param
        )
    }
    // pageNum 2 gives {pageSize=20, pageNum=2, userId=<current user id>}.
    private fun getParam(pageNum: Int): java.util.HashMap<String, String> {
        val param = HashMap<String, String>()
        param["pageSize"] = 20.toString()
        param["pageNum"] = pageNum.toString()
        param["userId"]= UserInfo.userId
        return param
    }
    private fun initView() {


        erv_friends_dynamics.layoutManager = LinearLayoutManager(erv_friends_dynamics.context)
        val dynamicsAdapter = DynamicsAdapter(activity ?:throw NullPointerException())
        dynamicsAdapter.setNoMore(R.layout.load_nomore)
        dynamicsAdapter.setMore(R.layout.load_more, object : RecyclerArrayAdapter.OnLoadMoreListener {
            override fun onLoadMore() {
                // pageNum is advanced before the request, and rolled back if it fails.
                pageNum++
                val param = getParam(pageNum)
                // Passing loadMoreType as the flag routes the result to the appending branch of
                // refreshData.
                taskToken = activity?.doTask(
                    SceneServiceMediator.SERVICE_GET_FRIEND_TOPIC_LIST,
                    param,
                    null,
                    loadMoreType,
                    false
                )
            }
        })
        erv_friends_dynamics.adapter = dynamicsAdapter
        erv_friends_dynamics.setRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                getFriendTopicList()
            }
        })
    }

    override fun refreshData(token: TaskToken, presentModel: MainViewModel?) {
        if (token.method == SceneServiceMediator.SERVICE_GET_FRIEND_TOPIC_LIST) {
            // An appended page adds to the list; an empty page just ends loading.
            if (token.flag == loadMoreType){
                val dynamicsAdapter = erv_friends_dynamics.adapter as DynamicsAdapter
                if (presentModel?.topicList.isNullOrEmpty()){
                    dynamicsAdapter.stopMore()
                }else {
                    dynamicsAdapter.addAll(presentModel?.topicList)
                    // Parsed as (size ?: 0) < 20, e.g. 7 items mark the last page and switch the
                    // footer to no-more.
                    if (presentModel?.topicList?.size ?: 0 <20){
                        dynamicsAdapter.stopMore()
                    }
                }
            }else {
                // Resetting to 1 makes the next load-more ask for page 2.
                pageNum=1
                if (presentModel?.topicList.isNullOrEmpty()){
                    erv_friends_dynamics.showEmpty()
                }else {
                    val dynamicsAdapter = erv_friends_dynamics.adapter as DynamicsAdapter
                    // Clearing first makes a refresh replace the list instead of appending to it.
                    dynamicsAdapter.clear()
                    dynamicsAdapter.addAll(presentModel?.topicList)
                    if (presentModel?.topicList?.size ?: 0 <20){
                        dynamicsAdapter.stopMore()
                    }
                }



            }

        }
    }

    override fun requestFailedHandle(token: TaskToken, errorCode: Int, errorMsg: String) {
        if (token.method == SceneServiceMediator.SERVICE_GET_FRIEND_TOPIC_LIST){
            // Undoing the increment from onLoadMore makes the next load-more ask for the same page
            // again; the refresh spinner is stopped for both kinds of request.
            if (token.flag == loadMoreType) pageNum--
            erv_friends_dynamics.setRefreshing(false)
        }
    }

    override fun onScrollToTop() {
        // Scrolls the inner RecyclerView, not the refresh wrapper, smoothly back to the first
        // item.
        erv_friends_dynamics.recyclerView.smoothScrollToPosition(0)
    }

    override fun onDestroyView() {
        // Only the latest request is cancelled, since taskToken holds a single token.
        activity?.cancelTask(taskToken)
        super.onDestroyView()
    }
}
