/*
 * Binds one nearby-scene row: setData wires the row's click handler first, then fills the images,
 * texts and up to six member slots from an RsSiteUsers. A tap checks SceneUtil.isInScene. If the
 * saved joined scene has this siteId, the detail screen opens directly. Otherwise the holder asks
 * the server to enter the site through activity.doTask, and on success saves the join info before
 * opening the detail screen. Opening the detail screen builds an Intent carrying the scene fields
 * as extras and hands it to Route.
 */
package com.telvafen.scene.adapter

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.telvafen.scene.R
import com.telvafen.scene.base.GlideApp
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.controller.SceneDetailActivity
import com.telvafen.scene.model.RsSiteUsers
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.scene.util.SceneUtil
import com.telvafen.scene.widget.KToast
import com.telvafen.taco.mvvm.BaseFragmentActivity
import com.telvafen.taco.mvvm.Route
import com.telvafen.taco.networkservice.ServiceResponse
import com.telvafen.taco.tasktool.TaskCallBack
import com.telvafen.taco.tasktool.TaskToken

import kotlinx.android.synthetic.main.item_home_scene_nearby.view.*

/**
 * 附近场景列表 ViewHolder
 */
class SceneNearbyListViewHolder(val activity: BaseFragmentActivity, parent: ViewGroup?)
    : BaseViewHolder<RsSiteUsers>(parent, R.layout.item_home_scene_nearby) {

    // setData runs on every bind, including binds of recycled holders, so the listener and the
    // view states are reassigned here rather than kept from an earlier row.
    override fun setData(data: RsSiteUsers?) {
        super.setData(data)
        itemView.let { view ->
            initClick(view, data)
            initView(view, data)
        }
    }

    /**
     * 初始化视图
     * @param view View
     * @param data RsSiteUsers?
     */
    private fun initView(view: View, data: RsSiteUsers?) {
        GlideApp.with(view.context).load(data?.siteIcon).into(view.civ_shop_avatar)
        GlideApp.with(view.context).load(data?.imageUrl).into(view.riv_shop_profile)
        // A missing name falls back to the fixed "未知场景" text, while the intro and type fall back
        // to string resources.
        view.tv_scene_name.text = data?.siteName ?: "未知场景"
        view.tv_scene_intro.text = data?.description ?: view.context.getString(R.string.no_intro)
        // The possibly null focusNumber goes through SceneUtil.getFormatNumber and gets the "人关注"
        // suffix.
        view.tv_care_count.text = "${SceneUtil.getFormatNumber(data?.focusNumber)}人关注"
        view.tv_scene_type.text = data?.typeName ?: view.context.getString(
                R.string.no_site_type)
        // The type label's fill is picked from siteType by SceneUtil, so it changes colour per
        // scene type.
        view.tv_scene_type.setSolid(SceneUtil.getSceneTypeSolid(view.context, data?.siteType))

        // All six member slots are reset to INVISIBLE before filling, so a recycled row with fewer
        // members shows no stale ones, and INVISIBLE keeps their space so the shown slots stay in
        // place.
        try {
            // 热门成员列表
            view.ll_famous_1.visibility = View.INVISIBLE
            view.ll_famous_2.visibility = View.INVISIBLE
            view.ll_famous_3.visibility = View.INVISIBLE
            view.ll_famous_4.visibility = View.INVISIBLE
            view.ll_famous_5.visibility = View.INVISIBLE
            view.ll_famous_6.visibility = View.INVISIBLE

            val userList = data?.userList
            // The whole member strip collapses with GONE for a null or empty list. For example,
            // with 2 users the strip is visible, slots 1 and 2 are shown and slots 3 to 6 stay
            // invisible.
            if (userList.isNullOrEmpty()) {
                view.ll_famous.visibility = View.GONE
            } else {
                view.ll_famous.visibility = View.VISIBLE
            }

            // getOrNull returns null past the end of the list, so the block for a missing slot is
            // skipped, and users after index 5 are never shown.
            userList?.getOrNull(0)?.let {
                view.ll_famous_1.visibility = View.VISIBLE
                GlideApp.with(view.context).load(it.userIcon).into(view.civ_famous_1_avatar)
                view.tv_famous_1_name.text = it.nickName
                val genderIconRes = SceneUtil.getUserGenderIcon(it.gender)
                // A null gender icon hides the icon with GONE. Otherwise VISIBLE is set again,
                // because a recycled row may have hidden it.
                if (genderIconRes == null) {
                    view.iv_member_1_gender.visibility = View.GONE
                } else {
                    view.iv_member_1_gender.visibility = View.VISIBLE
                    view.iv_member_1_gender.setImageResource(genderIconRes)
                }

            }

            // Same filling as slot 1, for index 1.
            userList?.getOrNull(1)?.let {
                view.ll_famous_2.visibility = View.VISIBLE
                GlideApp.with(view.context).load(it.userIcon).into(view.civ_famous_2_avatar)
                view.tv_famous_2_name.text = it.nickName
                val genderIconRes = SceneUtil.getUserGenderIcon(it.gender)
                if (genderIconRes == null) {
                    view.iv_member_2_gender.visibility = View.GONE
                } else {
                    view.iv_member_2_gender.visibility = View.VISIBLE
                    view.iv_member_2_gender.setImageResource(genderIconRes)
                }
            }

            // Same filling as slot 1, for index 2.
            userList?.getOrNull(2)?.let {
                view.ll_famous_3.visibility = View.VISIBLE
                GlideApp.with(view.context).load(it.userIcon).into(view.civ_famous_3_avatar)
                view.tv_famous_3_name.text = it.nickName

                val genderIconRes = SceneUtil.getUserGenderIcon(it.gender)
                if (genderIconRes == null) {
                    view.iv_member_3_gender.visibility = View.GONE
                } else {
                    view.iv_member_3_gender.visibility = View.VISIBLE
                    view.iv_member_3_gender.setImageResource(genderIconRes)
                }
            }

            // Same filling as slot 1, for index 3.
            userList?.getOrNull(3)?.let {
                view.ll_famous_4.visibility = View.VISIBLE
                GlideApp.with(view.context).load(it.userIcon).into(view.civ_famous_4_avatar)
                view.tv_famous_4_name.text = it.nickName
                val genderIconRes = SceneUtil.getUserGenderIcon(it.gender)
                if (genderIconRes == null) {
                    view.iv_member_4_gender.visibility = View.GONE
                } else {
                    view.iv_member_4_gender.visibility = View.VISIBLE
                    view.iv_member_4_gender.setImageResource(genderIconRes)
                }
            }

            // Same filling as slot 1, for index 4.
            userList?.getOrNull(4)?.let {
                view.ll_famous_5.visibility = View.VISIBLE
                GlideApp.with(view.context).load(it.userIcon).into(view.civ_famous_5_avatar)
                view.tv_famous_5_name.text = it.nickName
                val genderIconRes = SceneUtil.getUserGenderIcon(it.gender)
                if (genderIconRes == null) {
                    view.iv_member_5_gender.visibility = View.GONE
                } else {
                    view.iv_member_5_gender.visibility = View.VISIBLE
                    view.iv_member_5_gender.setImageResource(genderIconRes)
                }
            }

            // The last slot, index 5, caps the strip at six members.
            userList?.getOrNull(5)?.let {
                view.ll_famous_6.visibility = View.VISIBLE
                GlideApp.with(view.context).load(it.userIcon).into(view.civ_famous_6_avatar)
                view.tv_famous_6_name.text = it.nickName
                val genderIconRes = SceneUtil.getUserGenderIcon(it.gender)
                if (genderIconRes == null) {
                    view.iv_member_6_gender.visibility = View.GONE
                } else {
                    view.iv_member_6_gender.visibility = View.VISIBLE
                    view.iv_member_6_gender.setImageResource(genderIconRes)
                }
            }

        } catch (e: IndexOutOfBoundsException) {
        }
    }

    /**
     * 初始化点击
     * @param view View
     * @param data RsSiteUsers?
     */
    private fun initClick(view: View, data: RsSiteUsers?) {
        view.setOnClickListener {
            data?.let {
                // The row only opens when SceneUtil.isInScene accepts this scene; otherwise the
                // warning toast in the else branch is shown.
                if (SceneUtil.isInScene(data)) {    // 在场景内
                    // joinSceneInfo is read with a safe call, so with no saved scene the
                    // comparison fails and the enter request is sent.
                    if (UserInfo.joinSceneInfo?.siteId == data.siteId) {
                        // 之前已进入该场景
                        enterSceneDetail(data)
                    } else {
                        // 之前没有进入过的场景，或者已经退出场景
                        val params = hashMapOf<String, Any>()
                        // siteId is sent as its integer text, through toInt and then toString.
                        params["siteId"] = data.siteId!!.toInt().toString()
                        params["userId"] = UserInfo.getUserId()

                        // The enter request runs through the activity's task tool, and its outcome
                        // arrives in exactly one of the two callback methods.
                        activity.doTask(SceneServiceMediator.SERVICE_ENTER_SITE,
                                params,
                                object : TaskCallBack {
                                    override fun <T> success(response: ServiceResponse<T>?) {
                                        // The join info is saved before navigating, so a later tap
                                        // on this scene matches the saved siteId and skips the
                                        // request.
                                        UserInfo.saveJoinSceneInfo(data)
                                        // 进入场景详情
                                        enterSceneDetail(data)
                                    }

                                    override fun fail(token: TaskToken?) {
                                        // On failure only a toast appears and nothing is saved, so
                                        // the next tap sends the request again.
                                        KToast.warningToast(activity, "进入场景失败", Gravity.CENTER)
                                    }
                                })

                    }
                } else {
                    KToast.warningToast(activity, "已偏离该场景，无法进入", Gravity.CENTER)
                }
            }
        }
    }

    /**
     * 进入场景详情
     * @param data RsSiteUsers?
     */
    fun enterSceneDetail(data: RsSiteUsers?) {
        val intent = Intent(activity, SceneDetailActivity::class.java)
        intent.run {
            putExtra("scene_icon", data?.siteIcon)
            // siteId is put in through a string template, so it travels as text, and a null siteId
            // becomes "null".
            putExtra("scene_id", "${data?.siteId}")
            putExtra("scene_name", data?.siteName)
            // A null focusNumber is sent as 0, so the extra is always an Int.
            putExtra("scene_focus", data?.focusNumber ?: 0)
            putExtra("scene_intro", data?.description)
            putExtra("scene_type_name", data?.typeName)
            putExtra("scene_type", data?.siteType)
        }
        // Navigation goes through Route with the prepared intent rather than calling startActivity
        // directly.
        Route.route().nextControllerWithIntent(activity,
                SceneDetailActivity::class.java.name,
                0,
                intent)
    }

}
