/*
 * Loads nearby sites for the current location and shows them in a pull-to-refresh list. Once the
 * host activity is ready, the fragment builds the list and then requests data through the
 * activity's doTask. The same request runs again on pull-to-refresh and when doRefresh is called.
 * refreshData receives responses and, for the nearby-site method only, replaces the list contents
 * or shows the empty view.
 */
package com.telvafen.scene.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.telvafen.scene.R
import com.telvafen.scene.adapter.SceneNearbyListAdapter
import com.telvafen.scene.base.datahelper.LocationInfo
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.model.viewmodel.MainViewModel
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.scene.widget.KToast
import com.telvafen.taco.mvvm.BaseFragment
import com.telvafen.taco.mvvm.BaseFragmentActivity
import com.telvafen.taco.tasktool.TaskToken

import kotlinx.android.synthetic.main.fragment_scene_nearby.*

class SceneNearbyFragment : BaseFragment(), HomePageFragment.RefreshDataListener {

    private var rootView: View? =null
    private var baseActivity: BaseFragmentActivity? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_scene_nearby, container, false)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The cast throws if the host is not a BaseFragmentActivity. It must run before initView,
        // which dereferences baseActivity with !!.
        baseActivity = activity as BaseFragmentActivity
        initView()
        getSceneNearbyList()
    }

    private fun getSceneNearbyList() {
        // A missing coordinate, or one equal to zero such as a latitude of 0.0, counts as no fix.
        // The user is warned, the refresh spinner is stopped, and no request is sent.
        if (LocationInfo.latitude == null || LocationInfo.longitude == null || LocationInfo.latitude?.toFloat() == 0f || LocationInfo.longitude?.toFloat() == 0f) {
            KToast.warningToast(baseActivity, "定位获取失败，请检查是否开启定位", Gravity.CENTER)
            erv_nearby_scene_list?.setRefreshing(false)
            return
        }
        val params = HashMap<String, String?>()
        // All results are asked for as a single page of up to 99999 entries, so this list has no
        // load-more paging.
        params["pageSize"] = 99999.toString()
        params["pageNum"] = 1.toString()
        params["cityCode"] = LocationInfo.cityCode.toString()
        params["userId"] = UserInfo.userId
        params["latitude"] = LocationInfo.latitude.toString()
        params["longitude"] = LocationInfo.longitude.toString()
        baseActivity?.doTask(SceneServiceMediator.SERVICE_GET_HOME_NEARBY_SITE, params)
    }

    private fun initView() {
        erv_nearby_scene_list.layoutManager = LinearLayoutManager(baseActivity)
        erv_nearby_scene_list.adapter = SceneNearbyListAdapter(baseActivity!!)
        erv_nearby_scene_list.setRefreshListener { getSceneNearbyList() }
    }

    override fun requestFailedHandle(token: TaskToken, errorCode: Int, errorMsg: String) {

    }

    override fun doRefresh() {
        getSceneNearbyList()
    }

    override fun refreshData(token: TaskToken, presentModel: MainViewModel?) {
        when {
            token.method == SceneServiceMediator.SERVICE_GET_HOME_NEARBY_SITE -> {
                val adapter = erv_nearby_scene_list.adapter as SceneNearbyListAdapter
                // A null model or an empty list shows the empty view and leaves the old adapter
                // items in place. Otherwise the items are replaced, not appended.
                if (presentModel?.sceneNearbyList.isNullOrEmpty()) {
                    erv_nearby_scene_list.showEmpty()
                } else {
                    erv_nearby_scene_list.showRecycler()
                    adapter.clear()
                    adapter.addAll(presentModel?.sceneNearbyList)
                }
            }
        }
    }
}
