/*
 * Hosts three dynamics pages in a ViewPager with tabs and opens the publish screen from a button.
 * refreshData and requestFailedHandle, from MainActivity's listener interface, use pageFor to
 * choose a page by the request's method. They forward only when that page has a view. scrollToTop
 * forwards to the page currently shown.
 */
package com.telvafen.scene.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.telvafen.scene.R
import com.telvafen.scene.adapter.FriendDynamicsPageAdapter
import com.telvafen.scene.controller.MainActivity
import com.telvafen.scene.controller.PublishDynamicActivity
import com.telvafen.scene.model.viewmodel.MainViewModel
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.taco.mvvm.Route
import com.telvafen.taco.tasktool.TaskToken
import kotlinx.android.synthetic.main.fragment_friends_dynamics.*

/**
 * The "朋友圈" tab: recommended, friends' and own dynamics in three pages, and the publish button.
 * Topic-list results from MainActivity go to the page that asked for them.
 */
class DynamicsFragment : Fragment(), MainActivity.RefreshDataListener {

    // Built once per fragment. The list order fixes each page's tab position and the indices that
    // pageFor returns.
    private val pages: List<Fragment> by lazy {
        listOf(RecommendDynamicFragment(), FriendDynamicFragment(), MyDynamicFragment())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_friends_dynamics, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        iv_publish.setOnClickListener {
            Route.route().nextController(activity, PublishDynamicActivity::class.java.name, 0)
        }
        // All three pages stay alive, since results reach them through their views at any time
        vp_dynamic.offscreenPageLimit = 3
        // The adapter receives the same page instances that pageFor and scrollToTop look up.
        vp_dynamic.adapter = FriendDynamicsPageAdapter(childFragmentManager).apply { fragments = pages }
        tl_tab.setupWithViewPager(vp_dynamic)
    }

    // Example: a token whose method is SERVICE_GET_FRIEND_TOPIC_LIST gives index 1, the
    // FriendDynamicFragment. Any other method, or a page with no view yet, gives null, and the
    // result is dropped. Each page must implement RefreshDataListener, or the cast throws
    // ClassCastException.
    private fun pageFor(token: TaskToken): RefreshDataListener? {
        val index = when (token.method) {
            SceneServiceMediator.SERVICE_GET_RECOMMEND_TOPIC_LIST -> 0
            SceneServiceMediator.SERVICE_GET_FRIEND_TOPIC_LIST -> 1
            SceneServiceMediator.SERVICE_GET_MY_TOPIC_LIST -> 2
            else -> return null
        }
        val page = pages[index]
        return if (page.view != null) page as RefreshDataListener else null
    }

    override fun refreshData(token: TaskToken, presentModel: MainViewModel?) {
        pageFor(token)?.refreshData(token, presentModel)
    }

    override fun requestFailedHandle(token: TaskToken, errorCode: Int, errorMsg: String) {
        pageFor(token)?.requestFailedHandle(token, errorCode, errorMsg)
    }

    // Returns without action when the pager view is gone. getOrNull covers an out-of-range index,
    // and a page that does not implement OnScrollToTopListener is skipped.
    fun scrollToTop() {
        (pages.getOrNull(vp_dynamic?.currentItem ?: return) as? OnScrollToTopListener)?.onScrollToTop()
    }

    interface RefreshDataListener {
        fun refreshData(token: TaskToken, presentModel: MainViewModel?)
        fun requestFailedHandle(token: TaskToken, errorCode: Int, errorMsg: String)
    }

    interface OnScrollToTopListener {
        fun onScrollToTop()
    }
}
