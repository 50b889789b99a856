/*
 * Shows one paged list of topics for a single query type, with requests sent through the host
 * MainActivity's task system. Page 1 is fetched once the activity is created and again on
 * pull-to-refresh. The load-more footer asks for the next page. Results do not come straight back:
 * the parent FriendsDynamicsFragment receives them and forwards them to refreshData or
 * requestFailedHandle according to the token flag, which is this fragment's type. pageNum,
 * taskToken and type are shared across these paths. Pages hold 20 items, and any page shorter than
 * that ends paging.
 */
package com.telvafen.scene.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jude.easyrecyclerview.EasyRecyclerView
import com.telvafen.scene.R
import com.telvafen.scene.adapter.DynamicsAdapter
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.controller.MainActivity
import com.telvafen.scene.model.viewmodel.MainViewModel
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.taco.tasktool.TaskToken

class DynamicFragment : Fragment(), FriendsDynamicsFragment.RefreshDataListener {

    private var activity: MainActivity? = null
    private var rootView: View? = null
    /**
     * Sent both as the queryType parameter and as the task flag the parent uses to find this page,
     * so it must be set before onActivityCreated runs.
     */
    var type: String = "1"

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(
                R.layout.fragment_dynamic_recommend, container, false)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity = getActivity() as MainActivity?
        initView()
        getTopicList()
    }

    /**
     * Each new request overwrites this, so onDestroyView cancels only the latest one.
     */
    var taskToken: TaskToken? = null

    private fun getTopicList() {
        // Always asks for page 1, but pageNum is reset only when the response arrives.
        val param = getParam(1)
        taskToken = activity?.doTask(SceneServiceMediator.SERVICE_GET_TOPIC_LIST,
                param, type)
    }

    /**
     * Holds the page most recently asked for by load-more.
     */
    var pageNum = 1

    private fun getParam(pageNum: Int): HashMap<String, String> {
        return HashMap<String, String>().apply {
            // This size must match the "< 20" checks in refreshData, which treat a shorter page as
            // the last one.
            put("pageSize", 20.toString())
            put("pageNum", pageNum.toString())
            put("queryType", type)
            put("userId", UserInfo.userId)
        }
    }

    private fun initView() {
        requireView().findViewById<EasyRecyclerView>(R.id.erv_friends_dynamics).apply {
            setLayoutManager(
                    LinearLayoutManager(context))
            val dynamicsAdapter = DynamicsAdapter(activity as AppCompatActivity, this@DynamicFragment)
            dynamicsAdapter.setNoMore(R.layout.load_nomore)
            dynamicsAdapter.setMore(R.layout.load_more) {
                // Incremented before the request; a failed load-more rolls it back in
                // requestFailedHandle, so the next scroll asks for the same page again.
                pageNum++
                val map = getParam(pageNum)
                taskToken = activity?.doTask(SceneServiceMediator.SERVICE_GET_TOPIC_LIST_MORE,
                        map, type)
            }
            adapter = dynamicsAdapter
            // Pull-to-refresh reuses the first-page request and leaves pageNum untouched until the
            // reply.
            setRefreshListener {
                getTopicList()
            }
        }
    }

    override fun refreshData(token: TaskToken, presentModel: MainViewModel?) {
        when (token.method) {
            SceneServiceMediator.SERVICE_GET_TOPIC_LIST -> {
                // For example, after pages 1 to 3 have loaded, a refresh sets this back to 1, so
                // the next load-more asks for page 2.
                pageNum = 1
                if (presentModel?.topicList.isNullOrEmpty()) {
                    requireView().findViewById<EasyRecyclerView>(R.id.erv_friends_dynamics).showEmpty()
                } else {
                    val recyclerListAdapter =
                            requireView().findViewById<EasyRecyclerView>(R.id.erv_friends_dynamics)
                                    .adapter as DynamicsAdapter
                    // Clearing before addAll makes a refresh replace the list instead of appending
                    // to it.
                    recyclerListAdapter.clear()
                    recyclerListAdapter.addAll(presentModel?.topicList)
                    // For example, a first page of 13 items cannot have a successor, so the
                    // no-more footer is shown at once.
                    if ((presentModel?.topicList?.size ?: 0) < 20) {
                        recyclerListAdapter.stopMore()
                    }
                }
            }
            SceneServiceMediator.SERVICE_GET_TOPIC_LIST_MORE -> {
                val recyclerListAdapter =
                        requireView().findViewById<EasyRecyclerView>(R.id.erv_friends_dynamics)
                                .adapter as DynamicsAdapter
                // An empty page ends paging, and pageNum keeps its incremented value.
                if (presentModel?.topicList.isNullOrEmpty()) {
                    recyclerListAdapter.stopMore()
                } else {
                    recyclerListAdapter.addAll(presentModel?.topicList)
                    if ((presentModel?.topicList?.size ?: 0) < 20) {
                        recyclerListAdapter.stopMore()
                    }
                }
            }
        }
        // Runs after every response routed here, so the refresh spinner stops on both paths.
        requireView().findViewById<EasyRecyclerView>(R.id.erv_friends_dynamics).setRefreshing(false)
    }

    override fun requestFailedHandle(token: TaskToken, errorCode: Int, errorMsg: String) {
        // For example, if load-more raised pageNum from 2 to 3 and that request failed, it drops
        // back to 2.
        if (token.method == SceneServiceMediator.SERVICE_GET_TOPIC_LIST_MORE) pageNum--
        when (token.method) {
            // Only the spinner is stopped here, and the load-more footer is left as it was.
            SceneServiceMediator.SERVICE_GET_TOPIC_LIST,
            SceneServiceMediator.SERVICE_GET_TOPIC_LIST_MORE ->
                requireView().findViewById<EasyRecyclerView>(R.id.erv_friends_dynamics)
                        .setRefreshing(false)
        }
    }

    override fun onDestroyView() {
        activity?.cancelTask(taskToken)
        super.onDestroyView()
    }
}
