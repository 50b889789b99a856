/*
 * Lists the chat groups of the scene opened in SceneDetailActivity, with the current user's own
 * groups placed first. getSceneGroupList sends a site-detail request with type "0" through the
 * activity's doTask. The reply reaches refreshData, which reorders boSite.groupList and loads it
 * into the adapter. A reload happens on pull-to-refresh and whenever a local
 * ACTION_GROUP_DESTROYED broadcast arrives. The receiver is registered in onActivityCreated and
 * removed in onDestroyView, so that pair must stay balanced.
 */
package com.telvafen.scene.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.jude.easyrecyclerview.EasyRecyclerView
import com.telvafen.scene.R
import com.telvafen.scene.adapter.SceneGroupListAdapter
import com.telvafen.scene.base.Constant
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.controller.SceneDetailActivity
import com.telvafen.scene.model.RsGroup
import com.telvafen.scene.model.viewmodel.SceneDetailViewModel
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.taco.tasktool.TaskToken

class SceneGroupListFragment : Fragment(), SceneDetailActivity.RefreshDataListener {

    private var rootView: View? = null
    private var activity: SceneDetailActivity? = null


    /**
     * lazy keeps one instance, so unregisterReceiver removes the same object that was registered.
     */
    val hxBroadcastReceiver: BroadcastReceiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Only ACTION_GROUP_DESTROYED is in the filter; any other action falls through and
                // is ignored.
                when (intent?.action) {
                    Constant.ACTION_GROUP_DESTROYED -> {
                        getSceneGroupList()
                    }
                    else -> {
                    }
                }
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_scene_group_list, container, false)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The nullable cast yields null when there is no host, but still throws if the host is
        // another Activity type.
        activity = getActivity() as SceneDetailActivity?
        initView()
        // Runs after initView, because refreshData casts the adapter set there.
        getSceneGroupList()

        registerHxBroadcastReceiver()
    }

    private fun registerHxBroadcastReceiver() {
        LocalBroadcastManager.getInstance(context!!).registerReceiver(hxBroadcastReceiver, IntentFilter().apply {
            addAction(Constant.ACTION_GROUP_DESTROYED)
        })
    }

    private fun unRegisterHxBroadcastReceiver() {
        LocalBroadcastManager.getInstance(context!!).unregisterReceiver(hxBroadcastReceiver)
    }

    private fun initView() {
        view!!.findViewById<EasyRecyclerView>(R.id.erv_group_list).setRefreshListener {
            getSceneGroupList()
        }
        view!!.findViewById<EasyRecyclerView>(R.id.erv_group_list).layoutManager = LinearLayoutManager(view!!.findViewById<EasyRecyclerView>(R.id.erv_group_list).context)
        view!!.findViewById<EasyRecyclerView>(R.id.erv_group_list).adapter = SceneGroupListAdapter(activity!!)
    }

    /**
     * Public, so the broadcast receiver, the refresh listener and outside callers can all trigger
     * a reload.
     */
    fun getSceneGroupList() {
        val paramMap = hashMapOf<String, Any?>()
        paramMap["userId"] = UserInfo.userId
        paramMap["siteId"] = (activity as SceneDetailActivity).sceneId
        paramMap["type"] = "0"
        activity?.doTask(SceneServiceMediator.SERVICE_GET_SITE_DETAIL, paramMap)
    }

    override fun refreshData(token: TaskToken, presentModel: SceneDetailViewModel?) {
        when (token.method) {
            SceneServiceMediator.SERVICE_GET_SITE_DETAIL -> {
                val list = presentModel?.boSite?.groupList
                // A null list covers a missing model, a missing boSite or a missing groupList
                // alike.
                if (list.isNullOrEmpty()) {
                    view!!.findViewById<EasyRecyclerView>(R.id.erv_group_list).showEmpty()
                } else {
                    view!!.findViewById<EasyRecyclerView>(R.id.erv_group_list).showRecycler()
                    val groupAdapter = view!!.findViewById<EasyRecyclerView>(R.id.erv_group_list).adapter as SceneGroupListAdapter
                    // The groups created by the current user are listed first
                    val ownGroups = list.filter {
                        // The comparison is done as text after toInt(), so a creatorId whose Int
                        // value is 42 matches a userId of "42".
                        it.creatorId.toInt().toString() == UserInfo.userId
                    }
                    // The filter drops every group the user created, since ownGroups already
                    // holds them.
                    val otherGroups = list.filter {
                        it.creatorId.toInt().toString() != UserInfo.userId
                    }
                    // filter keeps the original order, so [A other, B own, C other] becomes [B, A,
                    // C].
                    val newList = mutableListOf<RsGroup>()
                    if (ownGroups.isNotEmpty()) {
                        newList.addAll(ownGroups)
                    }
                    newList.addAll(otherGroups)
                    // The adapter contents are replaced rather than appended to, so repeated
                    // reloads do not duplicate rows.
                    groupAdapter.clear()
                    groupAdapter.addAll(newList)
                }
            }
            else -> {

            }
        }
    }

    /**
     * Failures are ignored; the list keeps its last contents.
     */
    override fun requestFailedHandle(token: TaskToken?, errorCode: Int?, errorMsg: String?) {

    }

    /**
     * The receiver is removed each time the view is destroyed, matching the registration made each
     * time onActivityCreated runs.
     */
    override fun onDestroyView() {
        unRegisterHxBroadcastReceiver()
        super.onDestroyView()
    }

}
