/*
 * Shows a paged list of users for the site whose id comes from the host SceneDetailActivity. Page
 * one is requested when the activity is ready and again on pull-to-refresh. Scrolling to the end
 * raises pageNum and requests the next page with the load-more flag and no progress indicator.
 * refreshData tells the two kinds of request apart by the token flag: load-more results are
 * appended, and anything else replaces the list. A page shorter than 20 items is taken as the last
 * one and stops further load-more.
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
import com.telvafen.scene.adapter.SceneUserListAdapter
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.controller.SceneDetailActivity
import com.telvafen.scene.model.viewmodel.SceneDetailViewModel
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.taco.mvvm.BaseActivity
import com.telvafen.taco.tasktool.TaskToken

import kotlinx.android.synthetic.main.fragment_scene_user_list.*

class SceneUserListFragment : Fragment(), SceneDetailActivity.RefreshDataListener {

    private var rootView: View? = null
    private var baseActivity : BaseActivity? = null
    // Flag attached to load-more requests and compared with token.flag in refreshData to choose
    // appending over replacing.
    val loadMoreType = "loadMore"
    // Page number sent with the next request. It starts at 1, is reset to 1 by pull-to-refresh,
    // and is raised by one on each load-more.
    var pageNum = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_scene_user_list, container, false)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        baseActivity = activity as BaseActivity?
        initView()
        getSceneUserList()
    }

    private fun getSceneUserList(type: String = "", showProgress: Boolean = true) {
        val map: HashMap<String, String?> = HashMap()
        map["pageSize"] = 20.toString()
        map["pageNum"] = pageNum.toString()
        // The host must be a SceneDetailActivity, or this cast throws.
        val sceneId: String = (baseActivity as SceneDetailActivity).sceneId
        map["siteId"] = sceneId
        map["randomPick"] = "1"
        map["userId"] = UserInfo.userId
        baseActivity?.doTask(SceneServiceMediator.SERVICE_GET_SITE_USER_LIST, map, null, type, showProgress)
    }

    private fun initView() {
        erv_user_list.setRefreshListener {
            pageNum = 1
            getSceneUserList()
        }
        erv_user_list.layoutManager = LinearLayoutManager(erv_user_list.context)
        // Needs baseActivity to be set already by onActivityCreated, because of the !!.
        val adapter = SceneUserListAdapter(baseActivity!!)
        adapter.setNoMore(R.layout.load_nomore)
        adapter.setMore(R.layout.load_more, object : RecyclerArrayAdapter.OnLoadMoreListener {
            override fun onLoadMore() {
                pageNum += 1
                getSceneUserList(loadMoreType, false)
            }
        })
        erv_user_list.adapter = adapter
    }

    override fun requestFailedHandle(token: TaskToken?, errorCode: Int?, errorMsg: String?) {

    }

    override fun refreshData(token: TaskToken, presentModel: SceneDetailViewModel?) {
        when {
            token.method == SceneServiceMediator.SERVICE_GET_SITE_USER_LIST -> {
                if (token.flag == loadMoreType) {
                    val adapter = erv_user_list.adapter as SceneUserListAdapter
                    if (presentModel?.userList.isNullOrEmpty()) {
                        adapter.stopMore()
                    } else {
                        adapter.addAll(presentModel?.userList)
                        // Example: a load-more page with 13 users is appended, and since 13 < 20,
                        // load-more stops; a full page of 20 keeps it on.
                        if (presentModel?.userList?.size ?: 0 < 20) {
                            adapter.stopMore()
                        }
                    }
                } else {
                    val adapter = erv_user_list.adapter as SceneUserListAdapter
                    // The adapter is cleared before the empty check, so an empty first page leaves
                    // no stale rows behind the empty view.
                    adapter.clear()
                    if (presentModel?.userList.isNullOrEmpty()) {
                        erv_user_list.showEmpty()
                        adapter.stopMore()
                        return
                    } else {
                        adapter.addAll(presentModel?.userList)
                        erv_user_list.showRecycler()
                        if (presentModel?.userList?.size ?: 0 < 20) {
                            adapter.stopMore()
                        }
                    }
                }
            }
        }
    }
}
