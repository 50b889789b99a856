/*
 * Shows the user's nine cover slots in a paged carousel, with a blurred copy of the selected cover
 * behind it, and lets the user delete or upload a cover for a slot. On create it asks for the
 * image list, and refreshData receives the result under the method name "getImageList". It then
 * maps images by their 1-based sortIndex into a nine-element array and installs a new adapter
 * built from it. The page listener, the delete callback and the upload callback all read or write
 * the adapter's coverList. That list is the state that decides which background is shown when a
 * page is selected.
 */
package com.telvafen.scene.controller

import android.os.Bundle
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.telvafen.scene.R
import com.telvafen.scene.adapter.MyCoverPagerAdapter
import com.telvafen.scene.base.Const
import com.telvafen.scene.base.GlideApp
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.model.viewmodel.AccountImageViewModel
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.scene.widget.KToast
import com.telvafen.scene.widget.mzbanner.transformer.CoverModeTransformer
import com.telvafen.taco.mvvm.BaseActivity
import com.telvafen.taco.networkservice.ServiceResponse
import com.telvafen.taco.tasktool.TaskCallBack
import com.telvafen.taco.tasktool.TaskToken
import com.telvafen.taco.utils.StatusBarUtil

import jp.wasabeef.glide.transformations.BlurTransformation

import kotlinx.android.synthetic.main.activity_my_cover.*

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

import java.io.File

/**
 * 我的封面
 */
class MyCoverActivity : BaseActivity() {

    /**
     * The view must be initialized before getUserCoverList so that the pager and its listener
     * exist when the "getImageList" result arrives.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置状态栏颜色
        StatusBarUtil.setStatusColor(this, true, true, R.color.white)
        setContentView(R.layout.activity_my_cover)
        initView()
        getUserCoverList()
    }

    override fun refreshData(token: TaskToken?) {
        super.refreshData(token)
        // Only the "getImageList" result is handled here; other tokens fall through with no
        // effect.
        when (token?.method) {
            SceneServiceMediator.SERVICE_GET_IMAGE_LIST -> {
                // The cast assumes this activity's baseViewModel is an AccountImageViewModel and
                // throws otherwise.
                val images = (baseViewModel as AccountImageViewModel).images
                // Builds nine slots where slot i holds the URL of the image whose sortIndex is i +
                // 1. For example, sortIndex 3 lands at index 2. Slots with no matching image stay
                // null, and on duplicate sortIndex values find keeps the first one.
                val coverArray = arrayOfNulls<String>(9)
                for (index in coverArray.indices) {
                    coverArray[index] = images?.find { image -> image.sortIndex == index + 1 }?.imageUrl
                }
                // Replaces the adapter installed before, keeping the page shown. The lambda runs
                // with the pager position of the cover to delete.
                val page = vp_user_cover.currentItem
                vp_user_cover.adapter = MyCoverPagerAdapter(this, coverArray) { position ->
                    val bodyMap = HashMap<String, Any?>()
                    // The image is looked up again by position + 1, the same 1-based rule used to
                    // fill coverArray.
                    bodyMap["imageId"] = images?.find { image -> image.sortIndex == position + 1 }?.imageId.toString()
                    bodyMap["userId"] = UserInfo.getUserId()
                    doTask(SceneServiceMediator.SERVICE_DELETE_IMAGE, bodyMap,
                            object : TaskCallBack {
                                override fun <T> success(response: ServiceResponse<T>?) {
                                    KToast.successToast(this@MyCoverActivity, "删除成功", Gravity.CENTER)

                                    vp_user_cover.also {
                                        val adapter = it.adapter as MyCoverPagerAdapter
                                        // Clearing the slot makes later onPageSelected calls for
                                        // this page show the default background instead of the
                                        // deleted cover.
                                        adapter.coverList[position] = null
                                        //清除背景图片
                                        GlideApp.with(this@MyCoverActivity).load(R.drawable.white_bg_radius).into(iv_user_cover_bg)
                                        // If the adapter has no current view, only the data slot
                                        // and the background are reset.
                                        val coverView = adapter.getCurrentCoverView()
                                        if (coverView != null) {
                                            coverView.findViewById<LinearLayout>(R.id.ll_no_cover).visibility = View.VISIBLE
                                            coverView.findViewById<ConstraintLayout>(R.id.cl_has_cover).visibility = View.GONE
                                        }
                                    }
                                }

                                override fun fail(token: TaskToken?) {
                                    KToast.errorToast(this@MyCoverActivity, "删除失败", Gravity.CENTER)
                                }

                            })
                }
                // onPageSelected is not triggered for the first page of a freshly set adapter, so
                // slot 0's background is loaded here.
                if (coverArray[0].isNullOrEmpty()) {
                    //默认背景图
                    GlideApp.with(this).load(R.drawable.white_bg_radius).into(iv_user_cover_bg)
                } else {
                    GlideApp.with(this).load(coverArray[0]).apply(
                            RequestOptions()
                                    .transform(BlurTransformation(3, 5))
                                    .transform()
                    ).into(iv_user_cover_bg)
                }
                vp_user_cover.currentItem = page
            }
        }
    }

    private fun getUserCoverList() {
        val bodyMap = hashMapOf(
                "pageSize" to Const.Api.PAGE_SIZE.toString(),
                "pageNum" to Const.Api.PAGE_NUM_START.toString(),
                "userId" to UserInfo.getUserId()
        )
        // The method name "getImageList" is the same string that refreshData matches on.
        doTask(SceneServiceMediator.SERVICE_GET_IMAGE_LIST, bodyMap)
    }

    private fun initView() {
        //设置返回键监听
        tv_back.setOnClickListener {
            onBackPressed()
        }
        // Keeps up to three pages on each side of the current one alive, so the cover transformer
        // can render neighbouring pages.
        vp_user_cover.offscreenPageLimit = 3
        vp_user_cover.setPageTransformer(false, CoverModeTransformer(vp_user_cover))

        // Starts with an empty adapter so the pager is usable before the list arrives; refreshData
        // swaps it out.
        vp_user_cover.adapter = MyCoverPagerAdapter(this)
        vp_user_cover.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                val adapter = vp_user_cover.adapter as MyCoverPagerAdapter
                val photoUrls = adapter.coverList
                // Indexes coverList directly by pager position, so the list must cover every page
                // the adapter reports.
                val photoUrl = photoUrls[position]
                if (!photoUrl.isNullOrEmpty()) {
                    GlideApp.with(this@MyCoverActivity).load(photoUrl).apply(
                            RequestOptions()
                                    .transform(BlurTransformation(3, 5))
                                    .transform()
                    ).placeholder(null).transition(DrawableTransitionOptions.withCrossFade(200)).into(iv_user_cover_bg)
                } else {
                    GlideApp.with(this@MyCoverActivity).load(R.drawable.white_bg_radius).into(iv_user_cover_bg)
                }
                // Shows the page number 1-based, matching sortIndex.
                tv_index.text = "${position + 1}"
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for request code 21 that carries data is processed; everything
        // else is ignored.
        if (data != null && resultCode == RESULT_OK && requestCode == Const.RequestCode.REQUEST_PICTURE_PICK) {
            val resultList = data.getParcelableArrayListExtra<Photo>("keyOfEasyPhotosResult")
            // Only the first picked photo is used.
            val userIconPath = resultList[0].path
            // Luban compresses the picked image asynchronously and reports the outcome through
            // onSuccess or onError. The upload only starts after compression succeeds.
            Luban.with(this).load(userIconPath).setFocusAlpha(true).setCompressListener(object :
                    OnCompressListener {

                override fun onSuccess(file: File?) {

                    val bodyMap = HashMap<String, Any?>()
                    bodyMap["userId"] = UserInfo.getUserId()
                    // The slot is taken from the pager's current item when compression finishes,
                    // converted to the 1-based sortIndex.
                    bodyMap["sortIndex"] = (vp_user_cover.currentItem + 1).toString()
                    // The compressed file is uploaded, while the success path below displays the
                    // original picked path.
                    bodyMap["userIcon"] = file?.path.toString()
                    doTask(SceneServiceMediator.SERVICE_UPLOAD_USER_ICON, bodyMap, object : TaskCallBack {

                        override fun <T> success(response: ServiceResponse<T>?) {
                            val adapter = vp_user_cover.adapter as MyCoverPagerAdapter
                            adapter.getCurrentCoverView()?.let {
                                it.findViewById<LinearLayout>(R.id.ll_no_cover).visibility = View.GONE
                                it.findViewById<ConstraintLayout>(R.id.cl_has_cover).visibility = View.VISIBLE
                                GlideApp.with(it).load(userIconPath).into(it.findViewById<ShapedImageView>(R.id.riv_user_cover))
                                // Recording the path in coverList lets onPageSelected restore this
                                // background when the user swipes back to the page.
                                adapter.coverList[vp_user_cover.currentItem] = userIconPath
                                GlideApp.with(this@MyCoverActivity).load(userIconPath).apply(
                                        RequestOptions()
                                                .transform(BlurTransformation(3, 2))
                                ).into(iv_user_cover_bg)
                            }
                            // The new cover's id is known only to the server; reloading the list
                            // lets a later delete of this slot send it.
                            getUserCoverList()
                        }

                        override fun fail(token: TaskToken?) {
                            KToast.errorToast(this@MyCoverActivity, "添加失败", Gravity.CENTER)
                        }

                    })
                }

                override fun onStart() {

                }

                override fun onError(e: Throwable?) {
                    // A compression failure only shows a warning, and no upload is attempted.
                    KToast.warningToast(this@MyCoverActivity, "压缩失败", Gravity.CENTER)
                }

            }).launch()

        }

    }

}
