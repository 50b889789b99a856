/*
 * Shows recommended topics inside MainActivity in a list with pull-to-refresh and load-more, at 20
 * rows per page. The first load and each refresh send page 1 with no flag. Load-more sends the
 * next page tagged with loadMoreType, and the callbacks use token.flag to decide whether to
 * replace or append rows. pageNum is the shared page cursor. taskToken holds only the most recent
 * request, so that request can be cancelled when the view is destroyed.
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

class RecommendDynamicFragment : Fragment(), DynamicsFragment.RefreshDataListener,
    DynamicsFragment.OnScrollToTopListener {
    private var mainActivity: MainActivity? = null
    private var rootView: View? = null
    /**
     * Every request overwrites this, so onDestroyView can only cancel the latest one.
     */
    var taskToken: TaskToken? = null
    var pageNum = 1
    /**
     * Sent as the token flag on load-more requests, so the callbacks can tell an append apart from
     * a reload.
     */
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
        mainActivity = activity as MainActivity?
        initView()
        getRecommendTopicList()
    }

    private fun getRecommendTopicList() {
        // This always asks for page 1. The pageNum field stays unchanged until the result reaches
        // refreshData.
        val params = getParam(1)
        taskToken = mainActivity?.doTask(SceneServiceMediator.SERVICE_GET_RECOMMEND_TOPIC_LIST, params)
    }

    private fun getParam(pageNum:Int):HashMap<String,String>{
        val params = HashMap<String, String>()
        params["pageSize"] = 20.toString()
        params["pageNum"] = pageNum.toString()
        params["userId"] = UserInfo.userId
        return params
    }

    private fun initView() {
        val erv =
            view!!.findViewById<EasyRecyclerView>(R.id.erv_friends_dynamics)
        erv.setLayoutManager(LinearLayoutManager(erv.context))
        // The non-null assertion relies on onActivityCreated setting mainActivity just before
        // initView runs.
        var dynamicAdapter = DynamicsAdapter(mainActivity!!, this)
        dynamicAdapter.setNoMore(R.layout.load_nomore)
        dynamicAdapter.setMore(R.layout.load_more,object :RecyclerArrayAdapter.OnLoadMoreListener{
            override fun onLoadMore() {
                // pageNum advances before the request is sent. A failed load-more rolls it back
                // in requestFailedHandle, so the next attempt asks for the same page again.
                pageNum += 1
                val params = getParam(pageNum)
                taskToken = mainActivity?.doTask(SceneServiceMediator.SERVICE_GET_RECOMMEND_TOPIC_LIST, params,null,loadMoreType,false)
            }

        })
        erv.setAdapter(dynamicAdapter)
        erv.setRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                getRecommendTopicList()
            }
        })
    }

    override fun refreshData(
        token: TaskToken,
        presentModel: MainViewModel?
    ) {
        if (token.method == SceneServiceMediator.SERVICE_GET_RECOMMEND_TOPIC_LIST){
            if (token.flag ==loadMoreType){
                val adapter = view!!.findViewById<EasyRecyclerView>(R.id.erv_friends_dynamics).adapter as DynamicsAdapter
                if (presentModel?.topicList.isNullOrEmpty()){
                    adapter.stopMore()
                }else{
                    adapter.addAll(presentModel?.topicList)
                    // A short page ends paging. For example, 13 rows stops load-more, while
                    // exactly 20 keeps it on; if the next page then comes back empty, the branch
                    // above stops it.
                    if (presentModel?.topicList?.size?:0 < 20){
                        adapter.stopMore()
                    }
                }
            }else{
                // A reload restarts paging, so the next load-more asks for page 2.
                pageNum = 1
                if (presentModel?.topicList.isNullOrEmpty()){
                    view!!.findViewById<EasyRecyclerView>(R.id.erv_friends_dynamics).showEmpty()
                }else{
                    val adapter =
                        view!!.findViewById<EasyRecyclerView>(R.id.erv_friends_dynamics).adapter as DynamicsAdapter
                    adapter.clear()
                    adapter.addAll(presentModel?.topicList)
                    if (presentModel?.topicList?.size?:0 < 20){
                        adapter.stopMore()
                    }

                }
            }

        }
        // This sits outside the method check, so any result delivered here stops the spinner.
        view!!.findViewById<EasyRecyclerView>(R.id.erv_friends_dynamics).setRefreshing(false)

    }

    override fun requestFailedHandle(token: TaskToken, errorCode: Int, errorMsg: String) {
        if (token.method ==SceneServiceMediator. SERVICE_GET_RECOMMEND_TOPIC_LIST) {
            // Undoes the early increment from onLoadMore, for example from 3 back to 2. A failed
            // reload leaves pageNum unchanged.
            if (token.flag == loadMoreType) pageNum -= 1
            view!!.findViewById<EasyRecyclerView>(R.id.erv_friends_dynamics).setRefreshing(false)
        }
    }

    override fun onScrollToTop() {
        val recyclerView =
            view!!.findViewById<EasyRecyclerView>(R.id.erv_friends_dynamics).recyclerView
        recyclerView.smoothScrollToPosition(0)

    }

    override fun onDestroyView() {
        // Cancels the latest request through its token before the view is torn down.
        mainActivity?.cancelTask(taskToken)
        super.onDestroyView()
    }


}
