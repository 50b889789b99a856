/*
 * Hosts three DynamicFragment pages in a ViewPager, for query types 3, 2 and 1, under a TabLayout,
 * plus a button that opens the publish screen. As MainActivity's listener for topic-list replies,
 * it forwards each success or failure to the page whose type matches the token flag. The order of
 * the pages in the adapter's fragments list is what makes the index arithmetic work. The pages are
 * created once in initViews, and each one sends its own first request once its activity exists.
 */
package com.telvafen.scene.fragment

import android.os.Bundle
import com.google.android.material.tabs.TabLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.telvafen.scene.R
import com.telvafen.scene.adapter.FriendDynamicsPageAdapter
import com.telvafen.scene.controller.MainActivity
import com.telvafen.scene.controller.PublishDynamicActivity
import com.telvafen.scene.model.viewmodel.MainViewModel
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.taco.mvvm.Route
import com.telvafen.taco.tasktool.TaskToken

class FriendsDynamicsFragment : Fragment(), MainActivity.RefreshDataListener {

    private var activity: MainActivity? = null
    private var rootView: View? = null

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(
                R.layout.fragment_friends_dynamics, container, false)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity = getActivity() as MainActivity?
        initViews()
    }

    private fun initViews() {
        // Opens PublishDynamicActivity through Route with request code 0.
        requireView().findViewById<ImageView>(R.id.iv_publish).setOnClickListener {
            Route
                    .route()
                    .nextController(activity,
                            PublishDynamicActivity::class.java.name, 0)
        }
        requireView().findViewById<ViewPager>(R.id.vp_dynamic).run {
            // This keeps the views of all three pages alive, which forwarding depends on because
            // DynamicFragment.refreshData calls requireView().
            offscreenPageLimit = 3
            // The !! throws if this fragment is not attached to a manager.
            val friendDynamicsPageAdapter = FriendDynamicsPageAdapter(fragmentManager!!)
            // Type is set right after construction, before the page sends its first request with
            // it as the flag.
            val recommendFragment = DynamicFragment().apply {
                type = "3"
            }
            val topMonthFragment = DynamicFragment().apply {
                type = "2"
            }
            val topWeekFragment = DynamicFragment().apply {
                type = "1"
            }
            // This order fixes the mapping used below: index 0 is type 3, index 1 is type 2 and
            // index 2 is type 1.
            friendDynamicsPageAdapter.fragments = (
                    arrayListOf(recommendFragment, topMonthFragment, topWeekFragment))
            adapter = friendDynamicsPageAdapter
        }
        // Tabs are built from the pager's adapter, one tab per page.
        requireView().findViewById<TabLayout>(R.id.tl_tab).setupWithViewPager(
                requireView().findViewById<ViewPager>(R.id.vp_dynamic))
    }

    /**
     * The flag must be "1", "2" or "3"; for example, flag "2" maps to index 1, topMonthFragment.
     * Replies for other methods are ignored.
     */
    override fun refreshData(token: TaskToken, presentModel: MainViewModel?) {
        when (token.method) {
            SceneServiceMediator.SERVICE_GET_TOPIC_LIST_MORE,
            SceneServiceMediator.SERVICE_GET_TOPIC_LIST -> {
                requireView().findViewById<ViewPager>(R.id.vp_dynamic).run {
                    // Pages hold query types 3, 2, 1 in order, so the flag maps to index 3 - type
                    (adapter as FriendDynamicsPageAdapter).fragments[3 - token.flag.toInt()].let {
                        (it as FriendsDynamicsFragment.RefreshDataListener).refreshData(token, presentModel)
                    }
                }
            }

        }
    }

    /**
     * Failures are routed the same way, so the right page can roll back its pageNum and stop its
     * spinner.
     */
    override fun requestFailedHandle(token: TaskToken, errorCode: Int, errorMsg: String) {
        when (token.method) {
            SceneServiceMediator.SERVICE_GET_TOPIC_LIST_MORE,
            SceneServiceMediator.SERVICE_GET_TOPIC_LIST -> {
                requireView().findViewById<ViewPager>(R.id.vp_dynamic).run {
                    (adapter as FriendDynamicsPageAdapter).fragments[3 - token.flag.toInt()].let {
                        (it as FriendsDynamicsFragment.RefreshDataListener).requestFailedHandle(token, errorCode, errorMsg)
                    }
                }
            }
        }
    }

    /**
     * Callbacks each page implements so it can receive its own replies, one for success with the
     * view model and one for failure with the error code and message.
     */
    interface RefreshDataListener {

        fun refreshData(token: TaskToken, presentModel: MainViewModel?)

        fun requestFailedHandle(token: TaskToken, errorCode: Int, errorMsg: String)
    }
}
