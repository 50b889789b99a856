/*
 * Runs a live keyword search of sites: each edit of et_search_input either clears the list or
 * sends a keyword request, and refreshData rebuilds erv_search_scene from the reply. Requests go
 * out through doTask with SceneServiceMediator.SERVICE_GET_SITE_LIST_BY_KEYWORD, and the result is
 * read back from baseViewModel cast to HomeSearchViewModel. The rows are flattened into title rows
 * and item rows for HomeSearchAdapter, grouped by site type.
 */
package com.telvafen.scene.controller

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.telvafen.scene.R
import com.telvafen.scene.adapter.HomeSearchAdapter
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.model.RsSiteUsers
import com.telvafen.scene.model.viewmodel.HomeSearchViewModel
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.taco.mvvm.BaseActivity
import com.telvafen.taco.tasktool.TaskToken
import kotlinx.android.synthetic.main.activity_home_search.*

/**
 * 主页-搜索
 */
class HomeSearchActivity:BaseActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_search)
        initViews()
    }

    private fun initViews(){
        stv_go_back.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
               onBackPressed()
            }
        })
        erv_search_scene.layoutManager = (LinearLayoutManager(this))
        erv_search_scene.adapter = HomeSearchAdapter(this)
        // The list starts in its empty state until the first search result arrives.
        erv_search_scene.showEmpty()
        et_search_input.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // Fires after every edit, so each keystroke sends its own request.
                search(s)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    private fun search(s: Editable?){
        // Empty text only clears the adapter; no request is sent.
        if (s.toString().isEmpty()) {
            (erv_search_scene.adapter as HomeSearchAdapter).clear()
        }else{
            val map = HashMap<String, Any>()
            // The request carries the current user id and the full text typed so far, not just the
            // last change.
            map["userId"] = UserInfo.getUserId()
            map["keyword"] = s.toString()
            doTask(SceneServiceMediator.SERVICE_GET_SITE_LIST_BY_KEYWORD, map)
        }
    }

    /**
     * 请求的数据回来，更新UI
     */
    override fun refreshData(token: TaskToken?) {
        super.refreshData(token)
        // Other task results go only through super; only the keyword search rebuilds the list.
        if (token?.method== SceneServiceMediator.SERVICE_GET_SITE_LIST_BY_KEYWORD) {
            val adapter = (erv_search_scene.adapter as HomeSearchAdapter)
            // Cleared before every rebuild, so rows from an earlier keyword never mix with new
            // ones.
            adapter.clear()
            val viewModel = baseViewModel as HomeSearchViewModel
            val sceneList = viewModel.sceneList
            if (sceneList.isNullOrEmpty()) {
                erv_search_scene.showEmpty()
            }else {
                // groupBy keeps the order in which each site type first appears, so sections
                // follow the reply order; types A, B, A give two groups, A holding the first and
                // third site, then B.
                val listBySiteType = sceneList.groupBy { it.getSiteType() }
                val entryIter = listBySiteType.iterator()
                while (entryIter.hasNext()) {
                    val entry = entryIter.next()
                    val title = RsSiteUsers()
                    title.setItemType(HomeSearchAdapter.TYPE_TITLE)
                    // Every group has at least one element, so the header takes its text from the
                    // first site's type name and its site type from the group key.
                    title.setTitle(entry.value[0].getTypeName())
                    title.setSiteType(entry.key)
                    adapter.add(title)

                    val subList = ArrayList<RsSiteUsers>(entry.value.size)
                    entry.value.forEach {
                        // The items are the view model's own objects, marked TYPE_ITEM in place,
                        // so the adapter can tell them apart from the title rows added above.
                        it.setItemType(HomeSearchAdapter.TYPE_ITEM)
                        subList.add(it)
                    }
                    adapter.addAll(subList)
                }
            }
        }
    }

}
