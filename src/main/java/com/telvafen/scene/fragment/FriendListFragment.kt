/*
 * Loads the friend list from the server through the host activity's doTask on every resume and on
 * every pull-to-refresh. The result then replaces the adapter's content. The host activity must be
 * both an AppCompatActivity and a Controller, or the casts throw.
 */
package com.telvafen.scene.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.jude.easyrecyclerview.EasyRecyclerView
import com.telvafen.scene.R
import com.telvafen.scene.adapter.FriendListAdapter
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.model.RsFriend
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.taco.mvvm.Controller
import com.telvafen.taco.networkservice.ServiceResponse
import com.telvafen.taco.tasktool.TaskCallBack
import com.telvafen.taco.tasktool.TaskToken

/** The contacts' "好友" page: the friends the server lists, reloaded whenever the page resumes. */
class FriendListFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_contact_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<EasyRecyclerView>(R.id.erv_contact_list).apply {
            setLayoutManager(LinearLayoutManager(context))
            setAdapter(FriendListAdapter(activity as AppCompatActivity))
            setRefreshListener { getFriendList() }
        }
    }

    override fun onResume() {
        super.onResume()
        getFriendList()
    }

    private fun getFriendList() {
        // Always requests page 1 with a page size of 20.
        val params = hashMapOf("pageSize" to "20", "pageNum" to "1", "userId" to UserInfo.getUserId())
        (activity as Controller).doTask(SceneServiceMediator.SERVICE_GET_FRIEND_LIST, params, object : TaskCallBack {
            override fun <T : Any?> success(response: ServiceResponse<T>?) {
                // The view is looked up again when the response arrives, so if the fragment's view
                // is gone by then, the result is ignored.
                val list = view?.findViewById<EasyRecyclerView>(R.id.erv_contact_list) ?: return
                // The safe cast checks only that the response is a List, not the type of its
                // elements. Any response that is not a List becomes null.
                val friends = response?.response as? List<RsFriend>
                (list.adapter as FriendListAdapter).apply { clear(); addAll(friends ?: emptyList()) }
                list.setRefreshing(false)
                // Example: a null or empty list leaves the adapter empty and shows the empty view,
                // while three friends show the recycler.
                if (friends.isNullOrEmpty()) list.showEmpty() else list.showRecycler()
            }

            override fun fail(token: TaskToken?) {
                // On failure only the refresh spinner stops, and the rows already shown stay.
                view?.findViewById<EasyRecyclerView>(R.id.erv_contact_list)?.setRefreshing(false)
            }
        }, false)
    }
}
