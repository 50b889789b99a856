/*
 * Shows a tabbed pager of follow lists and passes task results and failures from the activity on
 * to each page fragment. The intent extra "fans" picks the layout. When it is true there is a
 * single MyUserCareFragment in fans mode; otherwise there is a scene-care page followed by a
 * user-care page. Requests are reported at activity level, so refreshData and requestFailedHandle
 * read the fragment list back from the pager's adapter and forward the token. initViews must have
 * set the adapter before either callback runs.
 */
package com.telvafen.scene.controller

import android.os.Bundle
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.telvafen.scene.R
import com.telvafen.scene.adapter.CarePageAdapter
import com.telvafen.scene.fragment.MySceneCareFragment
import com.telvafen.scene.fragment.MyUserCareFragment
import com.telvafen.scene.model.viewmodel.CareViewModel
import com.telvafen.taco.mvvm.BaseFragmentActivity
import com.telvafen.taco.tasktool.TaskToken

class MyCareActivity : BaseFragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_care)
        initViews()
    }

    private fun initViews() {
        findViewById<ImageView>(R.id.tv_back).setOnClickListener {
            onBackPressed()
        }
        // A missing extra defaults to false, which gives the two-page layout.
        val selectFans = intent.getBooleanExtra("fans", false)
        val pager_content = findViewById<ViewPager>(R.id.vp_care_content)
        val pageAdapter = CarePageAdapter(supportFragmentManager, selectFans);
        if (selectFans) {
            val fragment = MyUserCareFragment()
            fragment.isFansView = true
            pageAdapter.setFragments(arrayListOf(fragment))
        } else {
            pageAdapter.setFragments(arrayListOf(MySceneCareFragment(), MyUserCareFragment()))
        }
        pager_content.adapter = pageAdapter
        // The tabs are built from the pager's adapter, so this call must come after the adapter is
        // assigned.
        findViewById<TabLayout>(R.id.tl_title).setupWithViewPager(pager_content)

    }

    override fun refreshData(token: TaskToken?) {
        super.refreshData(token)
        val pagerContent: ViewPager = findViewById(R.id.vp_care_content);
        // The cast throws if the pager has no CarePageAdapter, which happens when initViews has
        // not run.
        val pageAdapter: CarePageAdapter = pagerContent.adapter as CarePageAdapter
        val fragments = pageAdapter.fragments
        for (fragment in fragments) {
            if (fragment is MySceneCareFragment) {
                // token!! throws on a null token; each page receives the activity's baseViewModel
                // cast to CareViewModel.
                fragment.refreshData(token!!, baseViewModel as CareViewModel)
            } else if (fragment is MyUserCareFragment) {
                fragment.refreshData(token!!, baseViewModel as CareViewModel)
            }
        }
    }

    /**
     * This is the contract for pages that receive results and failures forwarded from this
     * activity.
     */
    interface RefreshDataListener {
        fun refreshData(token: TaskToken, presentModel: CareViewModel?)
        fun requestFailedHandle(taskToken: TaskToken?, errorCode: Int?, moreInfo: String?)
    }

    override fun requestFailedHandle(taskToken: TaskToken?, errorCode: Int, moreInfo: String?) {
        super.requestFailedHandle(taskToken, errorCode, moreInfo)
        val pagerContent: ViewPager = findViewById(R.id.vp_care_content);
        val pageAdapter: CarePageAdapter = pagerContent.adapter as CarePageAdapter
        val fragments = pageAdapter.fragments
        for (fragment in fragments) {
            // Every page must implement RefreshDataListener, because the unchecked cast throws for
            // any page that does not; the following ?. call therefore never sees null.
            val refreshDataFragment: RefreshDataListener? = fragment as RefreshDataListener
            refreshDataFragment?.requestFailedHandle(taskToken, errorCode, moreInfo)
        }
    }


}
