/*
 * Shows a two-page tab screen, the user's own emoticons first and the shop second, and passes
 * every network task outcome on to both pages. The base activity calls refreshData and
 * requestFailedHandle, and each one is forwarded to the same two fragments that the pager shows.
 * Each fragment must implement RefreshDataListener, because both dispatch loops cast it with no
 * check.
 */
package com.telvafen.scene.controller

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.telvafen.scene.R
import com.telvafen.scene.adapter.EmojiconShopPageAdapter
import com.telvafen.scene.fragment.EmojiconShopFragment
import com.telvafen.scene.fragment.MyEmojiconFragment
import com.telvafen.scene.model.viewmodel.EmojiconViewModel
import com.telvafen.taco.mvvm.BaseActivity
import com.telvafen.taco.tasktool.TaskToken
import kotlinx.android.synthetic.main.activity_emojicon_shop.*

class EmojiconShopActivity : BaseActivity() {

    // Created once on first use, or taken over from the pager's restored pages when the activity is
    // recreated, and shared by the pager adapter and the dispatch loops, so results reach the same
    // instances the user sees.
    val fragmentsList: ArrayList<Fragment> by lazy {
        arrayListOf(supportFragmentManager.findFragmentByTag("android:switcher:${R.id.vp_emoji}:0") ?: MyEmojiconFragment(),
                supportFragmentManager.findFragmentByTag("android:switcher:${R.id.vp_emoji}:1") ?: EmojiconShopFragment())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_emojicon_shop)

        initView()
    }

    private fun initView() {
        tv_back.setOnClickListener {
            onBackPressed()
        }

        // Ties the tabs to the pager; tab titles come from the adapter that is set just below.
        tl_tab.setupWithViewPager(vp_emoji)
        vp_emoji.adapter = EmojiconShopPageAdapter(supportFragmentManager)
                .apply {
                    fragments = fragmentsList
                }
    }

    override fun refreshData(token: TaskToken?) {
        super.refreshData(token)
        // The view model is cast to EmojiconViewModel for every fragment, so this screen's base
        // view model must be of that type.
        fragmentsList.forEach {
            (it as RefreshDataListener).refreshData(token, baseViewModel as EmojiconViewModel)
        }
    }

    override fun requestFailedHandle(token: TaskToken, errorCode: Int, errorMsg: String) {
        super.requestFailedHandle(token, errorCode, errorMsg)
        // Failures go to both fragments as well, and each one decides whether the token concerns
        // it.
        fragmentsList.forEach {
            (it as RefreshDataListener).requestFailedHandle(token, errorCode, errorMsg)
        }
    }

    interface RefreshDataListener {
        fun refreshData(token: TaskToken?, presentModel: EmojiconViewModel?)

        fun requestFailedHandle(token: TaskToken, errorCode: Int, errorMsg: String)
    }
}
