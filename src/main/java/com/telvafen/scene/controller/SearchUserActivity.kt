/*
 * Searches users by nickname as the user types. Every text change that leaves a non-blank query
 * sends a "getUserList" task for the first page of 20 matches. refreshData matches that name,
 * reads the result from SearchUserViewModel and replaces the adapter contents. When the result is
 * null, the list is left unchanged.
 */
package com.telvafen.scene.controller

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.recyclerview.widget.LinearLayoutManager
import com.telvafen.scene.R
import com.telvafen.scene.adapter.SearchUserAdapter
import com.telvafen.scene.base.Const
import com.telvafen.scene.model.viewmodel.SearchUserViewModel
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.taco.mvvm.BaseActivity
import com.telvafen.taco.tasktool.TaskToken
import kotlinx.android.synthetic.main.activity_search_user.*

/**
 * @f: com.telvafen.scene.controller
 * @d: 搜索用户
 */
class SearchUserActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_user)
        initView()
    }

    /**
     * 初始化
     */
    private fun initView() {
        tv_cancel.setOnClickListener { onBackPressed() }
        et_search_input.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // A blank query sends no request, so clearing the field keeps the previous results
                // on screen.
                if (s.isNullOrBlank()) return
                val maps: HashMap<String, Any?> = HashMap()
                maps["pageSize"] = Const.Api.PAGE_SIZE.toString()
                maps["pageNum"] = Const.Api.PAGE_NUM_START.toString()
                maps["nickName"] = s.toString()
                // Each non-blank change starts a new request, so typing "ab" sends one request for
                // "a" and another for "ab".
                doTask(SceneServiceMediator.SERVICE_GET_USER_LIST, maps, null, false)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        erv_user_list.layoutManager = LinearLayoutManager(this)
        erv_user_list.adapter = SearchUserAdapter(this)
    }

    /**
     * 数据填充
     */
    override fun refreshData(token: TaskToken?) {
        when (token?.method) {
            SceneServiceMediator.SERVICE_GET_USER_LIST -> {
                (baseViewModel as SearchUserViewModel).userList?.let {
                    (erv_user_list.adapter as SearchUserAdapter).apply {
                        clear()
                        addAll(it)
                    }
                }
            }
        }
        // Here the base refreshData runs after the list is filled, while the other screens call it
        // first.
        super.refreshData(token)
    }

}
