/*
 * Shows the groups returned by GroupList.getGroupList, read synchronously on every resume and on
 * every pull-to-refresh. It uses the same contact-list layout as the friend page.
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
import com.telvafen.scene.adapter.GroupListAdapter
import com.telvafen.scene.base.datahelper.GroupList

/** The contacts' "群组" page: the groups stored on this device, reloaded whenever the page resumes. */
class GroupListFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_contact_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<EasyRecyclerView>(R.id.erv_contact_list).apply {
            setLayoutManager(LinearLayoutManager(context))
            // The host activity must be an AppCompatActivity, or this cast throws
            // ClassCastException.
            setAdapter(GroupListAdapter(activity as AppCompatActivity))
            setRefreshListener { showGroups() }
        }
    }

    override fun onResume() {
        super.onResume()
        showGroups()
    }

    private fun showGroups() {
        // Returns when the view is gone, so a refresh that arrives after the view is destroyed
        // does nothing.
        val list = view?.findViewById<EasyRecyclerView>(R.id.erv_contact_list) ?: return
        val groups = GroupList.getGroupList()
        (list.adapter as GroupListAdapter).apply { clear(); addAll(groups ?: emptyList()) }
        list.setRefreshing(false)
        // A null or empty result clears the adapter and shows the empty view. Otherwise the
        // recycler shows the groups.
        if (groups.isNullOrEmpty()) list.showEmpty() else list.showRecycler()
    }
}
