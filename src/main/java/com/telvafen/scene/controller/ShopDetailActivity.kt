/*
 * Shows one site's detail page: a header card with name, images, address, type tag, follower
 * count, description and label chips, above a tabbed pager holding one ShopDynamicFragment.
 * onCreate builds the views, then requests the site introduction. Responses come back through
 * refreshData, keyed by the token's method, and read the shared ShopDetailViewModel. Following and
 * unfollowing go through their own callbacks, which change the RsSite in place and redraw the
 * header without fetching it again. Topic-list responses are passed on to the fragments.
 */
package com.telvafen.scene.controller

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View

import com.coorchice.library.SuperTextView
import com.kongzue.dialog.interfaces.OnMenuItemClickListener
import com.kongzue.dialog.v3.BottomMenu
import com.kongzue.dialog.v3.TipDialog
import com.telvafen.scene.R
import com.telvafen.scene.adapter.ShopDetailAdapter
import com.telvafen.scene.base.Const
import com.telvafen.scene.base.GlideApp
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.fragment.ShopDynamicFragment
import com.telvafen.scene.model.RsSite
import com.telvafen.scene.model.viewmodel.ShopDetailViewModel
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.scene.util.SceneUtil
import com.telvafen.scene.widget.KToast
import com.telvafen.scene.widget.AnyThreadTipDialog
import com.telvafen.taco.mvvm.BaseFragmentActivity
import com.telvafen.taco.networkservice.ServiceResponse
import com.telvafen.taco.tasktool.TaskCallBack
import com.telvafen.taco.tasktool.TaskToken

import kotlinx.android.synthetic.main.activity_shop_detail.*

class ShopDetailActivity : BaseFragmentActivity() {

    // These two labels are both the bottom-menu item text and the value the menu callback compares
    // against, so changing one string changes both what is shown and which branch runs.
    val CANCEL_FOCUS = "取消关注"
    val ADD_FOCUS = "关注场景"

    // Read once, on first access, from the launching intent's "scene_id" extra. It is null when
    // the extra is absent, and getShopDetail treats that like an empty id.
    val siteId: String? by lazy { intent.getStringExtra("scene_id") }

    // Lazy, so the single fragment is created when initViews first touches this list, and it gets
    // the same siteId. Results are forwarded to each entry through RefreshDataListener, which
    // ShopDynamicFragment implements.
    val fragmentsList by lazy {
        ArrayList<ShopDynamicFragment>().apply {
            val shopDynamicFragment = ShopDynamicFragment()
            shopDynamicFragment.sceneId = siteId
            add(shopDynamicFragment)
        }
    }

    // The layout must be set before initViews and initClick touch the synthetic views. The pager
    // is built before the request, so the fragment exists when responses arrive.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_detail)

        initViews()
        initClick()

        getShopDetail()
    }

    // With a null or empty id, only a warning dialog is shown and no request is made. Otherwise
    // the introduction request goes through doTask and its result returns through refreshData. The
    // !! holds because this branch only runs when siteId is non-empty.
    private fun getShopDetail() {
        if (siteId.isNullOrEmpty()) {
            AnyThreadTipDialog.show(
                this,
                "该场景不存在",
                TipDialog.TYPE.WARNING
            )
        } else {
            doTask(
                SceneServiceMediator.SERVICE_GET_SITE_INTRODUCTION, hashMapOf(
                    "userId" to UserInfo.userId,
                    "siteId" to siteId!!
                )
            )
        }
    }

    private fun initClick() {
        tv_back.setOnClickListener { onBackPressed() }
    }

    // Tabs are bound only after the adapter is set, so tl_tab gets one tab per entry in
    // fragmentsList, which is one here.
    private fun initViews() {
        vp_shop_content.adapter = ShopDetailAdapter(supportFragmentManager).apply {
            fragments = fragmentsList
        }
        tl_tab.setupWithViewPager(vp_shop_content)
    }

    // Topic-list results go to every fragment along with the shared view model. Introduction
    // results fill the header and attach the follow controls. Any other method reaches only the
    // base handler.
    override fun refreshData(token: TaskToken?) {
        super.refreshData(token)

        when (token?.method) {
            SceneServiceMediator.SERVICE_GET_SITE_TOPIC_LIST -> {
                fragmentsList.forEach {
                    it.refreshData(
                        token!!,
                        baseViewModel as ShopDetailViewModel
                    )
                }
            }
            SceneServiceMediator.SERVICE_GET_SITE_INTRODUCTION -> {
                // If the view model holds no site detail, the header stays as it is and no
                // listeners are attached.
                val siteDetail = (baseViewModel as ShopDetailViewModel).siteDetail ?: return
                refreshShopInfo(siteDetail)

                // Listeners are set again on every introduction response and capture that
                // siteDetail. focus and unFocus change the same object, so the next click reads
                // the updated isFocus. Any value other than 1 counts as not followed.
                stv_focus.setOnClickListener {
                    if (siteDetail.isFocus != 1) {
                        focus(siteDetail)
                    } else {
                        unFocus(siteDetail)
                    }
                }

                // The single menu item is chosen when the menu opens, from the current isFocus, so
                // it always offers the opposite of the present state.
                iv_more.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        BottomMenu.show(
                            this@ShopDetailActivity,
                            arrayOf(
                                if (siteDetail.isFocus != 1) {
                                    ADD_FOCUS
                                } else {
                                    CANCEL_FOCUS
                                }
                            ),
                            object : OnMenuItemClickListener {
                                override fun onClick(text: String?, index: Int) {
                                    // Dispatch goes by label text, not by index, because the only
                                    // item is at index 0 whichever constant it holds.
                                    if (text == CANCEL_FOCUS) {
                                        unFocus(siteDetail)
                                    } else if (text == ADD_FOCUS) {
                                        focus(siteDetail)
                                    }
                                }

                            })
                    }
                })
            }
        }
    }

    // Sends an add-focus request for this site. On success, the local copy is updated without a
    // new fetch: isFocus becomes 1 and focusNumber rises by one. A null count is treated as none,
    // so it becomes 1, while 41 becomes 42.
    fun focus(siteDetail: RsSite) {
        val hashMap = HashMap<String, Any>()
        hashMap["userId"] = UserInfo.userId
        hashMap["focusType"] = Const.Focus.FOCUS_TYPE_SCENE//focusType 1 关注场景
        hashMap["relationId"] = "${siteDetail.siteId}" //relationId 传场景id
        doTask(
            SceneServiceMediator.SERVICE_ADD_FOCUS, hashMap, object : TaskCallBack {
                override fun <T> success(response: ServiceResponse<T>?) {
                    siteDetail.isFocus = 1
                    siteDetail.focusNumber =
                        if (siteDetail.focusNumber == null) 1 else siteDetail.focusNumber!! + 1

                    refreshShopInfo(siteDetail)
                    KToast.successToast(
                        this@ShopDetailActivity,
                        "关注成功",
                        Gravity.CENTER
                    )
                }

                override fun fail(token: TaskToken?) {
                    KToast.errorToast(this@ShopDetailActivity, "关注失败", Gravity.CENTER)
                }
            }, false
        )
    }

    // Mirror of focus. On success, isFocus becomes 0 and focusNumber drops by one, so 42 becomes
    // 41 and null becomes 0. On failure, only an error toast is shown and the site's state is
    // unchanged.
    fun unFocus(siteDetail: RsSite) {
        val hashMap = HashMap<String, Any>()
        hashMap["userId"] = UserInfo.userId
        hashMap["focusType"] = Const.Focus.FOCUS_TYPE_SCENE//focusType 1 关注场景
        hashMap["relationId"] = "${siteDetail.siteId}" //relationId 传场景id
        doTask(
            SceneServiceMediator.SERVICE_DELETE_FOCUS, hashMap, object : TaskCallBack {
                override fun <T> success(response: ServiceResponse<T>?) {
                    siteDetail.isFocus = 0
                    siteDetail.focusNumber =
                        if (siteDetail.focusNumber == null) 0 else siteDetail.focusNumber!! - 1

                    refreshShopInfo(siteDetail)
                    KToast.successToast(
                        this@ShopDetailActivity,
                        "取关成功",
                        Gravity.CENTER
                    )
                }

                override fun fail(token: TaskToken?) {
                    KToast.errorToast(this@ShopDetailActivity, "取关失败", Gravity.CENTER)
                }
            }, false
        )
    }

    // Topic-list failures are handed to each fragment's requestFailedHandle. Other failures reach
    // only the base handler.
    override fun requestFailedHandle(token: TaskToken?, errorCode: Int, errorMsg: String?) {
        super.requestFailedHandle(token, errorCode, errorMsg)

        when (token?.method) {
            SceneServiceMediator.SERVICE_GET_SITE_TOPIC_LIST -> {
                fragmentsList.forEach {
                    it.requestFailedHandle(
                        token!!,
                        errorCode,
                        errorMsg ?: ""
                    )
                }
            }
        }
    }

    // A null site leaves every view untouched. The title and the card's name show the same
    // siteName, and a null description falls back to the no_intro string.
    private fun refreshShopInfo(data: RsSite?) {
        if (data != null) {
            tv_title.text = data.siteName
            refreshFocusStatus(data)

            GlideApp.with(this)
                .load(data.siteIcon)
                .into(civ_avatar)

            GlideApp.with(this)
                .load(data.imageUrl)
                .into(riv_shop_bg)

            tv_scene_name.text = data.siteName
            tv_scene_address.text = data.address
            tv_scene_tag.apply {
                text = data.typeName
                setSolid(SceneUtil.getSceneTypeSolid(this@ShopDetailActivity, data.siteType))
            }
            // focusNumber may be null before any follow, and it is passed to getFormatNumber as it
            // is.
            tv_care_count.text = "${SceneUtil.getFormatNumber(data.focusNumber)}人关注"
            tv_scene_intro.text = data.description ?: getString(R.string.no_intro)

            // The chips are cleared first because this runs again after every follow or unfollow,
            // and without clearing they would pile up. Null or blank labels are skipped.
            ll_shop_tag.removeAllViews()
            data.labels?.forEach {
                if (it.isNullOrBlank()) {
                    return@forEach
                }
                ll_shop_tag.addView(generateNewLabel(it))
            }
        }
    }

    // A null site, or any isFocus other than exactly 1, gets the not-followed colour and text.
    // Only 1 gets the followed style.
    private fun refreshFocusStatus(data: RsSite?) {
        when {
            data?.isFocus != 1 -> {
                stv_focus.apply {
                    setSolid(Color.parseColor("#FDB46B"))
                    text = "关注"
                }
            }
            else -> {
                stv_focus.apply {
                    setSolid(Color.parseColor("#D1D1D1"))
                    text = "已关注"
                }
            }
        }
    }

    // Inflated with ll_shop_tag as parent so it gets that container's layout params, but not
    // attached, since refreshShopInfo adds it. Padding uses x12 horizontally and x6 vertically.
    private fun generateNewLabel(flag: String): View {
        val labelView = LayoutInflater.from(this)
            .inflate(R.layout.view_user_new_flag, ll_shop_tag, false)
        labelView.findViewById<SuperTextView>(R.id.stv_flag).apply {
            text = flag
            setSolid(Color.parseColor("#F7F7F7"))
            setTextColor(Color.parseColor("#A2A2A2"))
            setPadding(
                resources.getDimension(R.dimen.x12).toInt(),
                resources.getDimension(R.dimen.x6).toInt(),
                resources.getDimension(R.dimen.x12).toInt(),
                resources.getDimension(R.dimen.x6).toInt()
            )
            textSize = 12f
        }
        return labelView
    }

    // Contract for the pager's fragments. Topic-list results arrive through refreshData, with the
    // token and the activity's ShopDetailViewModel, and failures through requestFailedHandle.
    interface RefreshDataListener {
        fun refreshData(token: TaskToken, presentModel: ShopDetailViewModel?)
        fun requestFailedHandle(token: TaskToken, errorCode: Int, errorMsg: String)
    }
}
