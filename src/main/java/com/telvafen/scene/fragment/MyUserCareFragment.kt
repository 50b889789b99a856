/*
 * Lists users for UserInfo.userId in a pull-to-refresh list inside MyCareActivity, and isFansView
 * chooses which of two service methods supplies them. Once the host activity exists, the list gets
 * its layout manager, adapter and refresh listener. Then the activity's doTask requests page 1
 * with 20 rows. The RefreshDataListener callbacks accept tokens of either method, so whichever
 * list was requested is shown. Null or empty data shows the empty view, and anything else replaces
 * the adapter's rows.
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
import com.telvafen.scene.adapter.MyCareUserAdapter
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.controller.MyCareActivity
import com.telvafen.scene.model.viewmodel.CareViewModel
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.taco.tasktool.TaskToken

class MyUserCareFragment : Fragment(), MyCareActivity.RefreshDataListener{
    var activity:MyCareActivity? = null
    /**
     * This is read on every request. True asks for SERVICE_GET_FOCUSED_USER_LIST, false for
     * SERVICE_GET_FOCUS_USER_LIST, and a change takes effect on the next pull to refresh.
     */
    var isFansView = false


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_viewpager_my_care, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The cast throws if the host is not a MyCareActivity, and activity has to be set before
        // initViews hands it to MyCareUserAdapter.
        activity = getActivity() as MyCareActivity
        initViews()
        getCareList()
    }

    private fun getCareList(){
        val params = HashMap<String, String>()
        params.put("pageSize", "20")
        params.put("pageNum", "1")
        params.put("userId", UserInfo.userId)
        // The page is always 1 with a size of 20, so there is no load-more and a refresh repeats
        // the same request.
        activity?.doTask(if (isFansView)  SceneServiceMediator.SERVICE_GET_FOCUSED_USER_LIST else SceneServiceMediator.SERVICE_GET_FOCUS_USER_LIST, params)

    }

    private fun initViews(){
        val careList = view!!.findViewById<EasyRecyclerView>(R.id.erv_care_list)
        careList.setLayoutManager(LinearLayoutManager(careList.context))
        val adapter = MyCareUserAdapter(activity)
        careList.setAdapter(adapter)
        careList.setRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                getCareList()
            }
        })
    }

    override fun refreshData(
        token: TaskToken,
        presentModel: CareViewModel?
    ) {
        // Both methods are accepted because the fragment may have requested either one. Results
        // for any other method are ignored here.
        if (token.method ==SceneServiceMediator.SERVICE_GET_FOCUSED_USER_LIST || token.method ==SceneServiceMediator.SERVICE_GET_FOCUS_USER_LIST){
            if (presentModel?.userCareList.isNullOrEmpty()){
                view!!.findViewById<EasyRecyclerView>(R.id.erv_care_list).showEmpty()
            }else{
                view!!.findViewById<EasyRecyclerView>(R.id.erv_care_list).showRecycler()
                val adapter =
                    view!!.findViewById<EasyRecyclerView>(R.id.erv_care_list).adapter as MyCareUserAdapter
                // Every request here is page 1, so the rows are replaced rather than appended.
                adapter.clear()
                adapter.addAll(presentModel?.userCareList)

            }
        }
    }

    override fun requestFailedHandle(
        token: TaskToken?,
        errorCode: Int?,
        errorMsg: String?
    ) {
        if (token?.method ==SceneServiceMediator.SERVICE_GET_FOCUSED_USER_LIST || token?.method ==SceneServiceMediator.SERVICE_GET_FOCUS_USER_LIST){
            // A failure only stops the spinner and leaves the earlier rows visible.
            view!!.findViewById<EasyRecyclerView>(R.id.erv_care_list).setRefreshing(false)
        }

    }
}
