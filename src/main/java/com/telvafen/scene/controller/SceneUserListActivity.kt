/*
 * Shows a scene's user avatar panel. It sends no requests of its own and only wires the back
 * button, and its refreshData just defers to BaseActivity.
 */
package com.telvafen.scene.controller

import android.os.Bundle
import com.telvafen.scene.R
import com.telvafen.taco.mvvm.BaseActivity
import com.telvafen.taco.tasktool.TaskToken
import kotlinx.android.synthetic.main.activity_scene_user_list.*

/**
 * @f: com.telvafen.scene.controller
 * @d: 场景用户头像面板
 */
class SceneUserListActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scene_user_list)
        initViews()
    }

    private fun initViews() {
        stv_go_back.setOnClickListener { onBackPressed() }
    }

    override fun refreshData(token: TaskToken?) {
        super.refreshData(token)
    }

}
