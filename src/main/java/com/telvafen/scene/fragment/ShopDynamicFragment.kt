/*
 * Shows a paged list of topics on a shop page hosted by ShopDetailActivity. The first page is
 * requested when the activity is ready and on pull-to-refresh. Reaching the end of the list raises
 * pageNum and requests the next page with the load-more flag and no progress indicator.
 * refreshData appends load-more results and replaces the list for other results, stopping
 * load-more once a page has fewer than 20 items. Each request's token is kept in taskToken so the
 * latest one can be cancelled when the view is destroyed.
 */
package com.telvafen.scene.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.telvafen.scene.R
import com.telvafen.scene.adapter.DynamicsAdapter
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.controller.ShopDetailActivity
import com.telvafen.scene.model.viewmodel.ShopDetailViewModel
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.taco.tasktool.TaskToken

import kotlinx.android.synthetic.main.fragment_dynamic_recommend.*

class ShopDynamicFragment : Fragment(), ShopDetailActivity.RefreshDataListener {

    private var rootView: View? = null
    private var shopDetailActivity: ShopDetailActivity? = null
    // Holds only the most recent request token. Each new request overwrites it, so onDestroyView
    // cancels just that one.
    var taskToken: TaskToken? = null
    val loadMoreType = "loadMore"
    var pageNum = 1
    // Read only by getParam, which sends it as locateSiteId with every page request.
    var sceneId: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_dynamic_recommend, container, false)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        shopDetailActivity = activity as ShopDetailActivity?
        initView()
        getSiteTopicList()
    }

    private fun getSiteTopicList() {
        // Always asks for page 1 whatever pageNum holds; pageNum itself is reset when the response
        // arrives in refreshData.
        val param = getParam(1)
        taskToken = shopDetailActivity?.doTask(SceneServiceMediator.SERVICE_GET_SITE_TOPIC_LIST, param)
    }

    private fun getParam(pageNum: Int): HashMap<String, String?> {
        val param: HashMap<String, String?> = HashMap()
        param["pageSize"] = 20.toString()
        param["pageNum"] = pageNum.toString()
        param["userId"] = UserInfo.userId
        param["locateSiteId"] = sceneId.toString()
        return param
    }

    private fun initView() {
        erv_friends_dynamics.layoutManager = LinearLayoutManager(erv_friends_dynamics.context)
        val adapter = DynamicsAdapter(shopDetailActivity!!)
        adapter.setNoMore(R.layout.load_nomore)
        adapter.setMore(R.layout.load_more, object : RecyclerArrayAdapter.OnLoadMoreListener {
            override fun onLoadMore() {
                // Incremented before the request is built, so the next page is the one fetched.
                pageNum++
                val param = getParam(pageNum)
                taskToken = shopDetailActivity?.doTask(SceneServiceMediator.SERVICE_GET_SITE_TOPIC_LIST, param, null, loadMoreType, false)
            }
        })
        erv_friends_dynamics.adapter = adapter
        erv_friends_dynamics.setRefreshListener { getSiteTopicList() }
    }

    override fun refreshData(token: TaskToken, presentModel: ShopDetailViewModel?) {
        when {
            token.method == SceneServiceMediator.SERVICE_GET_SITE_TOPIC_LIST -> {
                if (token.flag == loadMoreType) {
                    val adapter = erv_friends_dynamics.adapter as DynamicsAdapter
                    if (presentModel?.topicList.isNullOrEmpty()) {
                        adapter.stopMore()
                    } else {
                        adapter.addAll(presentModel?.topicList)
                        if (presentModel?.topicList?.size ?: 0 < 20) {
                            adapter.stopMore()
                        }
                    }
                } else {
                    // Example: after load-more has reached page 4, a first-page response resets
                    // this to 1, so the next load-more asks for page 2.
                    pageNum = 1
                    if (presentModel?.topicList.isNullOrEmpty()) {
                        erv_friends_dynamics.showEmpty()
                    } else {
                        val adapter = erv_friends_dynamics.adapter as DynamicsAdapter
                        adapter.clear()
                        adapter.addAll(presentModel?.topicList)
                        if (presentModel?.topicList?.size ?: 0 < 20) {
                            adapter.stopMore()
                        }
                    }
                }
            }
        }
        // Runs after every response this listener receives, whatever its method or flag, so the
        // spinner is also stopped after load-more responses.
        erv_friends_dynamics.setRefreshing(false)
    }

    override fun requestFailedHandle(token: TaskToken, errorCode: Int, errorMsg: String) {
        if (token.method == SceneServiceMediator.SERVICE_GET_SITE_TOPIC_LIST) {
            // On failure the spinner is stopped only for topic-list requests, and a failed
            // load-more gives its page back.
            if (token.flag == loadMoreType) pageNum--
            erv_friends_dynamics.setRefreshing(false)
        }
    }

    override fun onDestroyView() {
        // Passes the last stored token, which is still null if no request was made.
        shopDetailActivity?.cancelTask(taskToken)
        super.onDestroyView()
    }
}
