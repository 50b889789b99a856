/*
 * Shows the focus-site list for UserInfo.userId in a pull-to-refresh list inside MyCareActivity.
 * Once the host activity exists, the list gets its adapter and refresh listener, and the
 * activity's doTask sends a request for page 1 with 20 rows. Results come back through the
 * RefreshDataListener callbacks, which act only on tokens for SERVICE_GET_FOCUS_SITE_LIST. A null
 * or empty list shows the empty view, and any other list replaces the adapter's rows.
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
import com.telvafen.scene.R
import com.telvafen.scene.adapter.MyCareSceneAdapter
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.controller.MyCareActivity
import com.telvafen.scene.model.viewmodel.CareViewModel
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.taco.tasktool.TaskToken

class MySceneCareFragment: Fragment() , MyCareActivity.RefreshDataListener{
    /**
     * Set in onActivityCreated, where the cast throws if the host is not a MyCareActivity.
     */
    var activity:MyCareActivity? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_viewpager_my_care, null)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Must come before initViews, which passes activity to the adapter, and before
        // getCareList, which sends its request through activity.
        activity = getActivity() as MyCareActivity
        initViews()
        getCareList()
    }

    private fun getCareList(){
        val params = HashMap<String, String>()
        // Paging is fixed, so both the first load and every pull to refresh ask for the same first
        // 20 rows.
        params.put("pageSize", "20")
        params.put("pageNum", "1")
        params.put("userId", UserInfo.userId)
        activity?.doTask(SceneServiceMediator.SERVICE_GET_FOCUS_SITE_LIST,params)

    }

    private fun initViews() {
        val careList = view!!.findViewById<EasyRecyclerView>(R.id.erv_care_list)
        careList.setRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                getCareList()
            }
        })
        careList.setLayoutManager(LinearLayoutManager(careList.context))
        val adapter = MyCareSceneAdapter(activity)
        careList.setAdapter(adapter)
    }

    override fun refreshData(
        token: TaskToken,
        presentModel: CareViewModel?
    ) {
        if (token.method ==SceneServiceMediator.SERVICE_GET_FOCUS_SITE_LIST){
            // The safe call makes a null model count as empty, just like a null or empty list.
            if (presentModel?.sceneCareList.isNullOrEmpty()){
                view!!.findViewById<EasyRecyclerView>(R.id.erv_care_list).showEmpty()
            }else{
                view!!.findViewById<EasyRecyclerView>(R.id.erv_care_list).showRecycler()
                val adapter =
                    view!!.findViewById<EasyRecyclerView>(R.id.erv_care_list).adapter as MyCareSceneAdapter
                // Clearing before addAll makes a refresh replace the page-1 rows instead of
                // appending them a second time.
                adapter.clear()
                adapter.addAll(presentModel?.sceneCareList)

            }
        }
    }

    override fun requestFailedHandle(
        token: TaskToken?,
        errorCode: Int?,
        errorMsg: String?
    ) {
        if (token?.method ==SceneServiceMediator.SERVICE_GET_FOCUS_SITE_LIST){
            // On failure only the refresh spinner stops, and the rows already shown stay in place.
            view!!.findViewById<EasyRecyclerView>(R.id.erv_care_list).setRefreshing(false)
        }

    }
}
