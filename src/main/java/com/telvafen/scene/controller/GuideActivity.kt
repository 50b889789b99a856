/*
 * Shows a three-page swipeable introduction the first time the activity opens, and on later
 * launches hands straight over to SplashActivity. A boolean flag in SPUtils storage decides which
 * path runs: onCreate checks it, and on the first run sets it before building the pages. initView
 * fills GuidePageAdapter with three GuideFragment pages, attaches it to vp_guide, and keeps the
 * indicator dots in ll_iterators in step through selectIndicator on each page change.
 */
package com.telvafen.scene.controller

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import cn.gavinliu.android.lib.shapedimageview.ShapedImageView
import com.blankj.utilcode.util.SPUtils
import com.telvafen.scene.R
import com.telvafen.scene.adapter.GuidePageAdapter
import com.telvafen.scene.fragment.GuideFragment
import com.telvafen.taco.mvvm.BaseActivity
import com.telvafen.taco.mvvm.Route
import kotlinx.android.synthetic.main.activity_guide.*

/**
 * 引导页面
 */
class GuideActivity:BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide)
        // Once the flag is true, the layout is set but the activity routes on and finishes at
        // once, and the return keeps initView from running on a finishing activity.
        if (SPUtils.getInstance().getBoolean("showguide", false)) {
            //跳转启动页面
            Route.route().nextController(this,SplashActivity::class.java.name,0)
            this.finish()
            return
        }

        // The flag is written as soon as the pages are first built, so the guide appears only once
        // even if the user leaves before the last page.
        SPUtils.getInstance().put("showguide", true)

        initView()
    }

    /**
     * 初始化一些控件
     */
    private fun initView() {
        val guidePageAdapter = GuidePageAdapter(supportFragmentManager)

        val guide1 = GuideFragment().apply {
            imgRes = R.mipmap.ic_guide_1
            title = "场景位置服务"
            content = "提供周边场景咨询、商家服务"
        }
        val guide2 = GuideFragment().apply {
            imgRes = R.mipmap.ic_guide_2
            title = "交友聊天"
            content = "场景内部陌生人社交、场景群聊"
        }

        val guide3 = GuideFragment().apply {
            imgRes = R.mipmap.ic_guide_3
            title = "商家服务"
            content = "提供场景内部订位，选座，排队，预约等快捷"
            // Only the last page gets start = true; the first two leave it unset.
            start = true
        }

        val guide = arrayOf(guide1, guide2, guide3)
        guidePageAdapter.fragments = arrayListOf(*guide)
        vp_guide.adapter = guidePageAdapter

        vp_guide.addOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(index: Int) {
                selectIndicator(index);
            }

        })

        // onPageSelected does not fire for the starting page when the adapter is set, so the first
        // dot is highlighted here by hand.
        selectIndicator(0)
    }

    /**
     * 选中引导页面
     */
    private fun selectIndicator(pageIndex:Int){
        val childCount = ll_iterators.childCount
        // Every child of ll_iterators is cast to ShapedImageView, so that container must hold only
        // that view type. The child at pageIndex gets colorPrimary and all others homebg; for
        // pageIndex 1 with three dots, dots 0 and 2 get homebg and dot 1 colorPrimary. If there
        // are fewer dots than pages, a later page leaves no dot highlighted.
        for (i in 0 until childCount) {
            val child = ll_iterators.getChildAt(i) as ShapedImageView
            if (pageIndex == i) {
                child.setImageResource(R.color.colorPrimary)
            }else{
                child.setImageResource(R.color.homebg)
            }
        }
    }
}
