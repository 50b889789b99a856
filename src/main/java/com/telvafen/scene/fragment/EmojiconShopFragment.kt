/*
 * Shows two three-column emoticon grids, hot and new, inside one nested scroll view, and pages
 * through further new emoticons as the user scrolls to the bottom. The full page is requested
 * through the host EmojiconShopActivity's doTask at start and on pull-to-refresh. Results come
 * back through refreshData and failures through requestFailedHandle, both keyed on the token's
 * method. pageNum and pageBlocked are shared by the scroll listener and those two callbacks:
 * refreshData opens or closes paging, and a failed page rolls pageNum back and reopens it. Pages
 * hold 20 items, and a shorter page is taken as the last one.
 */
package com.telvafen.scene.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.telvafen.scene.R
import com.telvafen.scene.adapter.EmoticonAdapter
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.controller.EmojiconShopActivity
import com.telvafen.scene.model.Emoticon
import com.telvafen.scene.model.viewmodel.EmojiconViewModel
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.taco.tasktool.TaskToken
import kotlinx.android.synthetic.main.fragment_shop_emojicon.*

class EmojiconShopFragment : Fragment(), EmojiconShopActivity.RefreshDataListener {
    private var rootView: View? = null

    // Set in onActivityCreated, so any use before that throws
    // UninitializedPropertyAccessException; the cast there throws ClassCastException if the host
    // is any other activity.
    private lateinit var activity: EmojiconShopActivity
    // Holds only the most recently started request, since every doTask call overwrites it.
    var taskToken: TaskToken? = null
    // Number of the last new-emoticon page asked for; the full page counts as page 1.
    var pageNum: Int = 1
    // True while a page is on its way or after the last one, when scrolling asks for no page.
    private var pageBlocked = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_shop_emojicon, container, false)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The activity must be set before initView, which hands it to both adapters, and initView
        // must run before the first request so that refreshData finds the adapters it casts.
        activity = getActivity() as EmojiconShopActivity
        initView()
        initClick()
        getEmoticonPage()
    }

    // One request keyed by the user id brings both the hot list and the first new list; its result
    // takes the SERVICE_GET_EMOTICON_PAGE branch of refreshData.
    private fun getEmoticonPage() {
        var params: HashMap<String, Any> = HashMap()
        params["userId"] = UserInfo.userId
        taskToken = activity.doTask(
            SceneServiceMediator.SERVICE_GET_EMOTICON_PAGE,
            params
        )
    }

    private fun initView(){
        // Load the next page of new emoticons once the scroll view reaches the bottom
        nsv_emoticon.setOnScrollChangeListener { nestedScrollView: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            if (!pageBlocked && isScrollToBottom(nestedScrollView)){
                // The listener can fire several times while at the bottom, so a page is asked for
                // only when none is on its way and the last one has not come.
                pageBlocked = true
                pageNum++
                taskToken = activity.doTask(
                    SceneServiceMediator.SERVICE_GET_NEW_EMOTICON_LIST,
                    getParam(pageNum),
                    null,
                    false
                )
            }
        }
        erv_hot_emoji.layoutManager = GridLayoutManager (activity,3)
        erv_hot_emoji.adapter = EmoticonAdapter(activity)
        erv_hot_emoji.setRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                getEmoticonPage()
            }
        })
        erv_new_emoji.layoutManager = GridLayoutManager (activity,3)
        // With nested scrolling off, the new grid scrolls with the outer NestedScrollView, whose
        // listener drives paging.
        erv_new_emoji.isNestedScrollingEnabled=false
        var newEmoticonAdapter = EmoticonAdapter(activity)
        newEmoticonAdapter.setNoMore(R.layout.load_nomore)
        // Paging is driven by the scroll listener above
        newEmoticonAdapter.setMore(R.layout.load_more, object : RecyclerArrayAdapter.OnLoadMoreListener {
            override fun onLoadMore() {
            }
        })
        erv_new_emoji.adapter = newEmoticonAdapter


    }
    // The bottom is reached when the first child's height is at most scrollY plus the viewport
    // height, e.g. a 2000 px child, an 800 px view and scrollY 1200 give 2000 <= 2000, true; a
    // null view gives false.
    private fun isScrollToBottom(nestedScrollView: NestedScrollView?): Boolean {
        nestedScrollView?.let {
            var scrollY = nestedScrollView.getScrollY()
            val child = nestedScrollView.getChildAt(0)
            if (child.height <= scrollY + nestedScrollView.height) {
                return true
            }
        }
        return false
    }
    // 20 is also the size refreshData uses to detect the last page; pageNum 3 gives {pageSize=20,
    // pageNum=3}, with no userId, unlike the full page request.
    private fun getParam(pageNum: Int): java.util.HashMap<String, String> {
        val param = HashMap<String, String>()
        param["pageSize"] = 20.toString()
        param["pageNum"] = pageNum.toString()
        return param
    }
    override fun refreshData(token: TaskToken?, presentModel: EmojiconViewModel?) {
        var newList:List<Emoticon>? = null
        if (token?.method == SceneServiceMediator.SERVICE_GET_EMOTICON_PAGE){
            // A full page restarts paging at 1, and paging stays blocked when the first new list
            // is short, e.g. 12 items block it and 20 open it.
            pageNum=1
            pageBlocked = (presentModel?.emoticonPage?.newEmoticonList?.size ?: 0) < 20
            var hotList:List<Emoticon>? = presentModel?.emoticonPage?.hotEmoticonList
            newList=presentModel?.emoticonPage?.newEmoticonList
            // An empty or null list shows the empty view instead of replacing the current items.
            if (hotList.isNullOrEmpty()){
                erv_hot_emoji.showEmpty()
            }else{
                val hotAdapter = erv_hot_emoji.adapter as EmoticonAdapter
                // Clearing first makes a refresh replace the grid instead of appending to it.
                hotAdapter.clear()
                hotAdapter.addAll(hotList)
            }

            if (newList.isNullOrEmpty()){
                erv_new_emoji.showEmpty()
            }else{
                val newAdapter = erv_new_emoji.adapter as EmoticonAdapter
                newAdapter.clear()
                newAdapter.addAll(newList)
                // Fewer than 20 items marks the last page, so the footer switches to the no-more
                // layout.
                if (newList.size<20){
                    newAdapter.stopMore()
                }

            }


        }else if (token?.method == SceneServiceMediator.SERVICE_GET_NEW_EMOTICON_LIST){
            val newAdapter = erv_new_emoji.adapter as EmoticonAdapter
            // A later page applies the same rule: a full 20 keeps scroll paging open, and anything
            // shorter closes it.
            pageBlocked = (presentModel?.newEmoticonList?.size ?: 0) < 20
            if (presentModel?.newEmoticonList.isNullOrEmpty()){
                newAdapter.stopMore()
            }else {
                newAdapter.addAll(presentModel?.newEmoticonList?:newList)
                // Parsed as (size ?: 0) < 20, because the elvis operator binds tighter than the
                // comparison.
                if (presentModel?.newEmoticonList?.size ?: 0 <20){
                    newAdapter.stopMore()
                }
            }
        }
    }

    override fun requestFailedHandle(token: TaskToken, errorCode: Int, errorMsg: String) {
        if (token.method == SceneServiceMediator.SERVICE_GET_EMOTICON_PAGE){
            // Only the full page request shows a refresh spinner.
            erv_hot_emoji.setRefreshing(false)
        } else if (token.method == SceneServiceMediator.SERVICE_GET_NEW_EMOTICON_LIST) {
            // A failed later page is given back, so the next scroll to the bottom asks for it again.
            pageNum--
            pageBlocked = false
        }
    }


    override fun onDestroyView() {
        // Only the latest request is cancelled, since taskToken holds a single token.
        activity.cancelTask(taskToken)
        super.onDestroyView()
    }
    private fun initClick(){

    }
}
