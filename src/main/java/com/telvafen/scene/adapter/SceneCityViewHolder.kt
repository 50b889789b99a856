/*
 * Binds one scene row: it picks which of nine avatar grids to show from the number of users at the
 * site, loads avatars and the site icon through GlideApp, and fills in the counts and title. Two
 * click paths lead out of the row. Tapping an avatar opens that user's detail screen. Tapping the
 * overlay layer enters the site, first asking the server through the activity's doTask unless the
 * saved joined scene already has this siteId. A light toggle shows or hides that overlay and keeps
 * its state in the item's lightOn field.
 */
package com.telvafen.scene.adapter

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.transition.TransitionManager

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.telvafen.scene.R
import com.telvafen.scene.base.GlideApp
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.controller.SceneDetailActivity
import com.telvafen.scene.controller.TakePickActivity
import com.telvafen.scene.controller.UserDetailActivity
import com.telvafen.scene.model.RsSiteUsers
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.scene.widget.KToast
import com.telvafen.taco.mvvm.BaseFragmentActivity
import com.telvafen.taco.mvvm.Route
import com.telvafen.taco.networkservice.ServiceResponse
import com.telvafen.taco.tasktool.TaskCallBack
import com.telvafen.taco.tasktool.TaskToken

/**
 * The activity is kept for building intents, for routing and for running server tasks through
 * doTask.
 */
class SceneCityViewHolder(
    private val activity: BaseFragmentActivity,
    parent: ViewGroup?,
    @LayoutRes layout: Int
) : BaseViewHolder<RsSiteUsers>(parent, layout) {
    /**
     * The expression body uses with(itemView), so every findViewById and context call here
     * resolves against the row's root view.
     */
    override fun setData(data: RsSiteUsers?) = with(itemView) {
        data?.let {
            // All nine grids are hidden first because holders are recycled, so a grid shown for a
            // previous item would otherwise stay visible beside the new one.
            arrayListOf(
                findViewById<ConstraintLayout>(R.id.cl_img_list_0),
                findViewById<ConstraintLayout>(R.id.cl_img_list_1),
                findViewById<ConstraintLayout>(R.id.cl_img_list_2),
                findViewById<ConstraintLayout>(R.id.cl_img_list_3),
                findViewById<ConstraintLayout>(R.id.cl_img_list_4),
                findViewById<ConstraintLayout>(R.id.cl_img_list_5),
                findViewById<ConstraintLayout>(R.id.cl_img_list_6),
                findViewById<ConstraintLayout>(R.id.cl_img_list_7),
                findViewById<ConstraintLayout>(R.id.cl_img_list_8)
            ).forEach {
                it.visibility = View.GONE
            }

            // For 1 to 7 users the grid index equals the user count. For example, 3 users show
            // cl_img_list_3 with three avatars filled in.
            when (data.userList?.size) {
                1 -> {
                    findViewById<ConstraintLayout>(R.id.cl_img_list_1).visibility =
                        View.VISIBLE
                    initUserIcons(data, findViewById(R.id.cl_img_list_1), 1)
                }

                2 -> {
                    findViewById<ConstraintLayout>(R.id.cl_img_list_2).visibility =
                        View.VISIBLE
                    initUserIcons(data, findViewById(R.id.cl_img_list_2), 2)
                }

                3 -> {
                    findViewById<ConstraintLayout>(R.id.cl_img_list_3).visibility =
                        View.VISIBLE
                    initUserIcons(data, findViewById(R.id.cl_img_list_3), 3)

                }

                4 -> {
                    findViewById<ConstraintLayout>(R.id.cl_img_list_4).visibility =
                        View.VISIBLE
                    initUserIcons(data, findViewById(R.id.cl_img_list_4), 4)
                }

                5 -> {
                    findViewById<ConstraintLayout>(R.id.cl_img_list_5).visibility =
                        View.VISIBLE
                    initUserIcons(data, findViewById(R.id.cl_img_list_5), 5)
                }

                6 -> {
                    findViewById<ConstraintLayout>(R.id.cl_img_list_6).visibility =
                        View.VISIBLE
                    initUserIcons(data, findViewById(R.id.cl_img_list_6), 6)
                }

                7 -> {
                    findViewById<ConstraintLayout>(R.id.cl_img_list_7).visibility =
                        View.VISIBLE
                    initUserIcons(data, findViewById(R.id.cl_img_list_7), 7)
                }

                // With no users, only the site icon is shown, loaded into the first child of
                // cl_img_list_0, which has to be an ImageView.
                0, null -> {
                    findViewById<ConstraintLayout>(R.id.cl_img_list_0).visibility =
                        View.VISIBLE
                    GlideApp.with(context).asBitmap().load(data.siteIcon).into(
                        findViewById<ConstraintLayout>(R.id.cl_img_list_0).getChildAt(0) as ImageView
                    )
                }

                else -> {
                    // More than seven users, for example 12, uses grid 8 and shows only the first
                    // eight avatars.
                    findViewById<ConstraintLayout>(R.id.cl_img_list_8).visibility =
                        View.VISIBLE
                    initUserIcons(data, findViewById(R.id.cl_img_list_8), 8)
                }
            }

            // A null total is shown as 0.
            findViewById<TextView>(R.id.tv_girl_count).text = "${data.womenTotal ?: 0}人"
            findViewById<TextView>(R.id.tv_boy_count).text = "${data.menTotal ?: 0}人"
            GlideApp.with(context).asBitmap().load(data.siteIcon).into(findViewById<ShapedImageView>(R.id.siv_city_icon))
            findViewById<TextView>(R.id.tv_scene_title).text = data.siteName

            // The flag is reset on every bind, so the branch below sets the light-off icon and
            // makes the overlay visible.
            data.lightOn = false
            if (data.lightOn) {
                findViewById<ImageView>(R.id.iv_light).setImageResource(R.mipmap.ic_light_on)
                findViewById<ConstraintLayout>(R.id.cl_layer).visibility = View.GONE
            } else {
                findViewById<ImageView>(R.id.iv_light).setImageResource(R.mipmap.ic_light_off)
                findViewById<ConstraintLayout>(R.id.cl_layer).visibility = View.VISIBLE
            }

            // The handler reads the flag before flipping it. If the light is on, it switches to
            // the off icon and shows the overlay, then it inverts the flag. beginDelayedTransition
            // animates the visibility change across the row.
            findViewById<ImageView>(R.id.iv_light).setOnClickListener {
                TransitionManager.beginDelayedTransition(itemView as ViewGroup)
                if (data.lightOn) {
                    findViewById<ImageView>(R.id.iv_light).setImageResource(R.mipmap.ic_light_off)
                    findViewById<ConstraintLayout>(R.id.cl_layer).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.iv_light).setImageResource(R.mipmap.ic_light_on)
                    findViewById<ConstraintLayout>(R.id.cl_layer).visibility = View.GONE
                }
                data.lightOn = !data.lightOn
            }
            findViewById<ConstraintLayout>(R.id.cl_layer).setOnClickListener {
                // If the saved joined scene is this site, the server call is skipped and the app
                // goes straight to TakePickActivity with the site id as a string.
                if (UserInfo.getJoinSceneInfo()?.siteId == data.siteId){
                    val enterIntent = Intent(activity, TakePickActivity::class.java)
                    enterIntent.putExtra("scene_id", data.siteId.toString())
                    Route.route().nextControllerWithIntent(activity, TakePickActivity::class.java.name, 0, enterIntent)
                }else {
                    val params = hashMapOf<String, Any>()
                    params["siteId"] = data.siteId.toString()
                    params["userId"] = UserInfo.getUserId()
                    // Otherwise the enter-site request is sent with siteId and userId. Only on
                    // success is this site saved as joined, so later taps on the same site take
                    // the direct path.
                    activity.doTask(
                        SceneServiceMediator.SERVICE_ENTER_SITE,
                        params,
                        object : TaskCallBack {
                            override fun <T : Any?> success(response: ServiceResponse<T>?) {
                                UserInfo.saveJoinSceneInfo(data)
                                val enterIntent = Intent(activity, TakePickActivity::class.java)
                                enterIntent.putExtra("scene_id", data.siteId.toString())
                                Route.route().nextControllerWithIntent(activity, TakePickActivity::class.java.name, 0, enterIntent)
                            }

                            override fun fail(token: TaskToken?) {
                                // On failure the saved join info stays unchanged and a centred
                                // warning toast appears.
                                KToast.warningToast(activity, "进入场景失败", Gravity.CENTER)
                            }
                        })
                }
            }
        }

        // Unit makes the with block evaluate to Unit, which matches setData's return type whatever
        // data?.let yields.
        Unit
    }

    /**
     * Child i of root gets the avatar of user i, for i from 0 until size, so the grid's children
     * must be ImageViews in that order. getOrNull leaves a child untouched when the list is
     * shorter than size.
     */
    private fun initUserIcons(data: RsSiteUsers, root: ViewGroup, size: Int) {
        for (index in 0 until size) {
            data.userList?.getOrNull(index)?.let {
                val icon = root.getChildAt(index) as ImageView
                GlideApp.with(itemView.context).asBitmap()
                    .load(it.userIcon).into(icon)
                // `it` is the captured user, so each icon opens the detail screen for its own user
                // through the user_id extra.
                icon.setOnClickListener { _ ->
                    val enterIntent = Intent(activity, UserDetailActivity::class.java)
                    enterIntent.putExtra("user_id", it.userId.toString())
                    Route.route().nextControllerWithIntent(activity, UserDetailActivity::class.java.name, 0, enterIntent)
                }
            }

        }
    }

    /**进入场景详情*/
    private fun enterSceneDetail(data: RsSiteUsers?) {
        // The scene focus count defaults to 0. If data is null, scene_id becomes the string
        // "null", because toString is called on the null-safe result.
        val enterIntent = Intent(activity, SceneDetailActivity::class.java)
        enterIntent.putExtra("scene_icon", data?.siteIcon)
        enterIntent.putExtra("scene_id", data?.siteId.toString())
        enterIntent.putExtra("scene_name", data?.siteName)
        enterIntent.putExtra("scene_focus", data?.focusNumber ?: 0)
        enterIntent.putExtra("scene_intro", data?.description)
        enterIntent.putExtra("scene_type_name", data?.typeName)
        enterIntent.putExtra("scene_type", data?.siteType)
        Route.route().nextControllerWithIntent(activity, SceneDetailActivity::class.java.name, 0, enterIntent)
    }
}
