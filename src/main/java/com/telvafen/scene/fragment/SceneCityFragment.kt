/*
 * Shows two lists for the current city, scene sites and news, inside a pull-to-refresh layout.
 * Both requests go out through the host BaseFragmentActivity's doTask. Replies come back to
 * refreshData and failures to requestFailedHandle, each matched on token.method. Requests are sent
 * only when LocationInfo.cityCode is set: on start, on a swipe, and when HomePageFragment calls
 * doRefresh. Either reply, or either failure, stops the refresh spinner.
 */
package com.telvafen.scene.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jude.easyrecyclerview.EasyRecyclerView
import com.telvafen.scene.R
import com.telvafen.scene.adapter.SceneCityListAdapter
import com.telvafen.scene.adapter.SceneCityNewsAdapter
import com.telvafen.scene.base.datahelper.LocationInfo
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.model.viewmodel.MainViewModel
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.taco.mvvm.BaseFragment
import com.telvafen.taco.mvvm.BaseFragmentActivity
import com.telvafen.taco.tasktool.TaskToken

class SceneCityFragment : BaseFragment(), HomePageFragment.RefreshDataListener {

    private var rootView: View? = null
    /**
     * Set in onActivityCreated; the doTask calls use a safe call, so nothing is sent while this is
     * null.
     */
    private var activity: BaseFragmentActivity? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_scene_city, container, false)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The plain cast throws if the host is not a BaseFragmentActivity.
        activity = getActivity() as BaseFragmentActivity
        // Must run before any request, because refreshData casts the adapters that initView
        // installs.
        initView()

        if (LocationInfo.cityCode != null) {
            getSceneCityList()
            getSceneCityNews()
        }
    }

    /**
     * Asks for the first page of 20 news items for the city, with every value sent as a String;
     * the reply is handled under SERVICE_GET_NEWS_LIST.
     */
    private fun getSceneCityNews() {
        val paramMap = hashMapOf<String, Any?>()
        paramMap["pageSize"] = 20.toString()
        paramMap["pageNum"] = 1.toString()
        paramMap["cityCode"] = LocationInfo.cityCode.toString()
        activity?.doTask(SceneServiceMediator.SERVICE_GET_NEWS_LIST, paramMap)
    }

    /**
     * Same paging as the news request plus userId, which goes in as is and may be null because the
     * map allows Any?.
     */
    private fun getSceneCityList() {
        val paramMap = hashMapOf<String, Any?>()
        paramMap["pageSize"] = 20.toString()
        paramMap["pageNum"] = 1.toString()
        paramMap["cityCode"] = LocationInfo.cityCode.toString()
        paramMap["userId"] = UserInfo.userId
        activity?.doTask(SceneServiceMediator.SERVICE_GET_HOME_CITY_SITE, paramMap)
    }

    private fun initView() {
        view!!.findViewById<SwipeRefreshLayout>(R.id.srl_refresh).setOnRefreshListener {
            // Without a city code no request is sent, so no reply would ever clear the spinner; it
            // is stopped here instead.
            if (LocationInfo.cityCode != null) {
                getSceneCityList()
                getSceneCityNews()
            } else {
                view!!.findViewById<SwipeRefreshLayout>(R.id.srl_refresh).isRefreshing = false
            }
        }
        // refreshData later casts these adapters back to SceneCityListAdapter and
        // SceneCityNewsAdapter, so the types must stay in step.
        view!!.findViewById<EasyRecyclerView>(R.id.erv_city_scene_list).layoutManager = LinearLayoutManager(activity)
        view!!.findViewById<EasyRecyclerView>(R.id.erv_city_scene_list).adapter = SceneCityListAdapter(activity!!)

        view!!.findViewById<EasyRecyclerView>(R.id.erv_city_news).layoutManager = LinearLayoutManager(activity)
        view!!.findViewById<EasyRecyclerView>(R.id.erv_city_news).adapter = SceneCityNewsAdapter(activity!!)
    }

    /**
     * For each list, a non-empty result replaces the adapter contents (clear, then addAll), while
     * a null or empty result only switches to the empty view and leaves the old items in the
     * adapter. Whichever reply arrives first hides the spinner, even if the other request is still
     * pending.
     */
    override fun refreshData(token: TaskToken, presentModel: MainViewModel?) {
        when (token.method) {
            SceneServiceMediator.SERVICE_GET_HOME_CITY_SITE -> {
                val sceneListAdapter = view!!.findViewById<EasyRecyclerView>(R.id.erv_city_scene_list).adapter as SceneCityListAdapter
                val sceneList = presentModel?.sceneCityList
                if (sceneList != null) {
                    if (sceneList.isNotEmpty()) {
                        view!!.findViewById<EasyRecyclerView>(R.id.erv_city_scene_list).showRecycler()
                        sceneListAdapter.clear()
                        sceneListAdapter.addAll(sceneList)
                    } else {
                        view!!.findViewById<EasyRecyclerView>(R.id.erv_city_scene_list).showEmpty()
                    }
                } else {
                    view!!.findViewById<EasyRecyclerView>(R.id.erv_city_scene_list).showEmpty()
                }
                view!!.findViewById<SwipeRefreshLayout>(R.id.srl_refresh).isRefreshing = false
            }
            SceneServiceMediator.SERVICE_GET_NEWS_LIST -> {
                val newsAdapter = view!!.findViewById<EasyRecyclerView>(R.id.erv_city_news).adapter as SceneCityNewsAdapter
                val newsList = presentModel?.newsList
                if (newsList != null) {
                    if (newsList.isNotEmpty()) {
                        view!!.findViewById<EasyRecyclerView>(R.id.erv_city_news).showRecycler()
                        newsAdapter.clear()
                        newsAdapter.addAll(newsList)
                    } else {
                        view!!.findViewById<EasyRecyclerView>(R.id.erv_city_news).showEmpty()
                    }
                } else {
                    view!!.findViewById<EasyRecyclerView>(R.id.erv_city_news).showEmpty()
                }
                view!!.findViewById<SwipeRefreshLayout>(R.id.srl_refresh).isRefreshing = false
            }
            else -> {

            }
        }
    }

    /**
     * A failure only stops the spinner; the lists keep what they showed and the error code and
     * message are not used.
     */
    override fun requestFailedHandle(token: TaskToken, errorCode: Int, errorMsg: String) {
        when (token.method) {
            SceneServiceMediator.SERVICE_GET_HOME_CITY_SITE, SceneServiceMediator.SERVICE_GET_NEWS_LIST -> {
                view!!.findViewById<SwipeRefreshLayout>(R.id.srl_refresh).isRefreshing = false
            }
            else -> {

            }
        }
    }

    /**
     * Same city-code guard as the swipe, but this path never touches the spinner.
     */
    override fun doRefresh() {
        if (LocationInfo.cityCode != null) {
            getSceneCityList()
            getSceneCityNews()
        }
    }
}
