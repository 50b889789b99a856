/*
 * Builds MainActivity's home tab. It shows the content only when the location is usable, and it
 * holds a banner carousel, two scene pages in a tabbed ViewPager and an add-action popup. Setup
 * runs in onActivityCreated in a fixed order: cache the activity, wire the views, wire the clicks,
 * then check the location, since each step reads the hosting MainActivity and the inflated view.
 * Network work goes through activity.doTask, and MainActivity answers through refreshData or
 * requestFailedHandle. This fragment handles the banner result itself and forwards everything else
 * to both child pages. Banner autoplay follows the fragment's visibility and lifecycle.
 */
package com.telvafen.scene.fragment

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.coorchice.library.SuperTextView
import com.google.android.material.tabs.TabLayout
import com.kongzue.dialog.v3.TipDialog
import com.stx.xhb.androidx.XBanner
import com.telvafen.scene.R
import com.telvafen.scene.adapter.HomeScenePageAdapter
import com.telvafen.scene.base.GlideApp
import com.telvafen.scene.base.SceneApp
import com.telvafen.scene.base.datahelper.LocationInfo
import com.telvafen.scene.controller.HomeSearchActivity
import com.telvafen.scene.controller.MainActivity
import com.telvafen.scene.controller.QRCodeScannerActivity
import com.telvafen.scene.controller.SearchUserActivity
import com.telvafen.scene.controller.WebActivity
import com.telvafen.scene.model.Banner
import com.telvafen.scene.model.viewmodel.MainViewModel
import com.telvafen.scene.widget.KToast
import com.telvafen.scene.widget.AnyThreadTipDialog
import com.telvafen.taco.mvvm.Route
import com.telvafen.taco.tasktool.TaskToken

import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

/**
 * Receives task results from MainActivity through its RefreshDataListener, and permission results
 * through onRequestPermissionsResult.
 */
class HomePageFragment : Fragment(), MainActivity.RefreshDataListener, EasyPermissions.PermissionCallbacks {

    private var rootView: View? = null
    /**
     * Shadows Fragment.activity with the cast MainActivity. It is set in onActivityCreated, so any
     * use before then throws UninitializedPropertyAccessException.
     */
    private lateinit var activity: MainActivity

    private val PERMISSION_REQUEST_CODE_1 = 1

    /**
     * Built on the first tap of iv_action_add. The fourth constructor argument makes the popup
     * focusable, and together with isOutsideTouchable a tap outside it dismisses it.
     */
    val homePopAction: PopupWindow by lazy {
        val contentView: View = layoutInflater.inflate(R.layout.pop_home_action, null)

        PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            isOutsideTouchable = true
            contentView.apply {
                findViewById<LinearLayout>(R.id.ll_friend).setOnClickListener {
                    Route.route().nextController(activity, SearchUserActivity::class.java.name, 0)
                    // dismiss() resolves to the PopupWindow, not the content view, so each item closes the
                    // popup after navigating.
                    dismiss()
                }
                findViewById<LinearLayout>(R.id.ll_scanner).setOnClickListener {
                    Route.route().nextController(activity, QRCodeScannerActivity::class.java.name, 0)
                    dismiss()
                }
            }
        }
    }

    /**
     * The same instances go to the ViewPager adapter and to every forwarding loop, so refreshes
     * reach the pages on screen. List order sets tab positions 0 and 1, which the icons in
     * onTabSelected follow.
     */
    private val homeSceneFragments: ArrayList<Fragment> by lazy {
        arrayListOf(SceneCityFragment(), SceneNearbyFragment())
    }

    /**
     * Both children are cast to this nested interface, not to MainActivity.RefreshDataListener, so
     * each must implement it or the cast throws ClassCastException.
     */
    interface RefreshDataListener {
        fun refreshData(token: TaskToken, presentModel: MainViewModel?)
        fun requestFailedHandle(token: TaskToken, errorCode: Int, errorMsg: String)
        fun doRefresh()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_homepager, container, false)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity = getActivity() as MainActivity
        initView()
        initClick()
        refreshSceneByLocation()
    }

    /**
     * Switches between the error panel and the pager. Only the success branch requests banners and
     * asks each child page to doRefresh.
     */
    private fun refreshSceneByLocation() {
        // Treats a missing coordinate, or one that converts to 0F, as no fix. For example,
        // latitude 0 with any longitude shows the error panel and a centered warning toast.
        if (LocationInfo.latitude == null || LocationInfo.longitude == null || LocationInfo.latitude?.toFloat() == 0F || LocationInfo.longitude?.toFloat() == 0F) {
            requireView().findViewById<ConstraintLayout>(R.id.cl_location_error).visibility = View.VISIBLE

            requireView().findViewById<LinearLayout>(R.id.ll_error_location).visibility = View.VISIBLE
            requireView().findViewById<ViewPager>(R.id.home_viewpager).visibility = View.GONE
            KToast.warningToast(
                activity, "定位获取失败，请检查是否开启定位", Gravity.CENTER
            )
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.cl_location_error).visibility = View.GONE

            requireView().findViewById<LinearLayout>(R.id.ll_error_location).visibility = View.GONE
            requireView().findViewById<ViewPager>(R.id.home_viewpager).visibility = View.VISIBLE

            requireView().findViewById<TextView>(R.id.tv_loc_city).text = LocationInfo.city

            getBannerList()

            homeSceneFragments.forEach {
                (it as RefreshDataListener).doRefresh()
            }
        }

    }

    private fun initClick() {
        requireView().findViewById<SuperTextView>(R.id.stv_home_search).setOnClickListener {
            Route.route().nextController(activity, HomeSearchActivity::class.java.name, 0)
        }

        // Asks the app to start locating, then runs the check again at once against whatever
        // LocationInfo holds after that call returns.
        requireView().findViewById<SuperTextView>(R.id.stv_get_location).setOnClickListener {
            (this.activity.application as SceneApp).startLocation()
            refreshSceneByLocation()
        }
        requireView().findViewById<ImageView>(R.id.iv_location).setOnClickListener {
            // The location icon and the city label both show the same warning tip for 1500 ms
            // instead of letting the user pick another city.
            AnyThreadTipDialog.show(activity, "场景社交不允许切换地理位置", TipDialog.TYPE.WARNING).setTipTime(1500)
        }
        requireView().findViewById<TextView>(R.id.tv_loc_city).setOnClickListener {
            AnyThreadTipDialog.show(activity, "场景社交不允许切换地理位置", TipDialog.TYPE.WARNING).setTipTime(1500)
        }
        requireView().findViewById<ImageView>(R.id.iv_action_add).setOnClickListener {
            homePopAction.showAsDropDown(requireView().findViewById<ImageView>(R.id.iv_action_add))
        }
    }

    /**
     * Requests the first page of up to 20 banners. The method name "getBannerList" comes back on
     * the token MainActivity passes to refreshData, which matches on it.
     */
    private fun getBannerList() {
        val params = HashMap<String, String?>()
        params.put("pageSize", 20.toString())
        params.put("pageNum", "1")
        activity.doTask("getBannerList", params, null, false)
    }

    private fun initView() {

        //HomeScene的ViewPager的数据渲染
        val pagerAdapter = HomeScenePageAdapter(fragmentManager!!).apply {
            fragments = homeSceneFragments
        }
        // The adapter serves homeSceneFragments, so the pages shown are the objects that receive
        // the forwarded refreshes.
        requireView().findViewById<ViewPager>(R.id.home_viewpager).adapter = pagerAdapter

        //xbanner的数据渲染
        requireView().findViewById<XBanner>(R.id.xbanner).loadImage(XBanner.XBannerAdapter { xBanner, model, view, position ->
            val imgView = view as ImageView
            // Every item given to setBannerData must be a Banner, or this cast throws.
            val banner = model as Banner
            val url = banner.imageUrl
            // jumpUrl is captured for the click handler. The Glide call below center-crops first
            // and then rounds the corners with the x10 dimension truncated to whole pixels, so the
            // rounding applies to the cropped image.
            val jumpUrl = banner.jumpUrl
            //加载图片
            GlideApp.with(activity)
                .load(url)
                .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(activity.resources.getDimension(R.dimen.x10).toInt())))
                .into(imgView)

            // Each bind replaces the click listener, so a reused view opens the current banner's
            // jumpUrl in WebActivity under the "url" extra.
            imgView.setOnClickListener {
                val webIntent = Intent(activity, WebActivity::class.java)
                webIntent.putExtra("url", jumpUrl)
                Route.route().nextControllerWithIntent(this@HomePageFragment, WebActivity::class.java.name, 0, webIntent)
            }
        })

        // Registered before setupWithViewPager, which builds the tabs from the adapter and selects
        // one, so that first selection also gets a custom view.
        requireView().findViewById<TabLayout>(R.id.tl_home_tab).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // Clearing the custom view returns the unselected tab to its default look, so only
                // the selected tab carries the icon-and-title view.
                tab?.setCustomView(null)
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                val inflater = LayoutInflater.from(activity)
                // A new view is inflated on each selection. Positions other than 0 and 1 keep the
                // layout's default icon.
                val customView = inflater.inflate(R.layout.title_select_bar, null)
                when (tab?.position) {
                    0 -> {
                        customView.findViewById<ImageView>(R.id.iv_tab_icon).setImageResource(R.mipmap.ic_home_scene_city)
                    }
                    1 -> {
                        customView.findViewById<ImageView>(R.id.iv_tab_icon).setImageResource(R.mipmap.ic_home_scene_nearby)
                    }
                }
                customView.findViewById<TextView>(R.id.tv_tab_title).text =
                    tab?.getText()
                tab?.setCustomView(customView)
            }
        })
        requireView().findViewById<TabLayout>(R.id.tl_home_tab).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.home_viewpager))

        // Fills the city label before the location check runs; a successful check sets it again.
        requireView().findViewById<TextView>(R.id.tv_loc_city).text = LocationInfo.city
    }

    override fun refreshData(token: TaskToken, presentModel: MainViewModel?) {
        when (token.method) {
            "getBannerList" -> {
                // A null model or a null list leaves the banner unchanged. Autoplay is on only for
                // more than one item: 1 banner stays still, while 3 rotate.
                presentModel?.bannerList?.let { banner ->
                    requireView().findViewById<XBanner>(R.id.xbanner).setAutoPlayAble(banner.size > 1)
                    requireView().findViewById<XBanner>(R.id.xbanner).setBannerData(banner)
                }
            }
            else -> {
                // Every other token goes to both pages, and each page decides whether the method
                // belongs to it.
                homeSceneFragments.forEach {
                    (it as RefreshDataListener).refreshData(token, presentModel)
                }
            }
        }
    }

    override fun requestFailedHandle(token: TaskToken, errorCode: Int, errorMsg: String) {
        // All failures, including a failed getBannerList, go to the children; this fragment shows
        // nothing for them itself.
        homeSceneFragments.forEach {
            (it as RefreshDataListener).requestFailedHandle(token, errorCode, errorMsg)
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // Only a permanently denied permission opens the system-settings dialog. An ordinary
        // denial does nothing here.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this).build().show()
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        when (requestCode) {
            PERMISSION_REQUEST_CODE_1 -> {

            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the raw result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Runs when a fragment transaction shows or hides this fragment, so the banner stops rotating
     * while the fragment is hidden behind another tab.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            requireView().findViewById<XBanner>(R.id.xbanner).stopAutoPlay()
        } else {
            requireView().findViewById<XBanner>(R.id.xbanner).startAutoPlay()
        }
    }

    /**
     * Paired with onResume so the banner rotates only while the fragment is resumed.
     */
    override fun onPause() {
        super.onPause()
        requireView().findViewById<XBanner>(R.id.xbanner).stopAutoPlay()
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<XBanner>(R.id.xbanner).startAutoPlay()
    }

}
