/*
 * Binds one RsSiteUsers entry into the item_home_scene row and wires every tap on it. setData
 * first fills the views through initSceneView, then attaches listeners to the whole row (shop
 * detail), the care icon (follow or unfollow through a Controller task) and the enter icon
 * (location check, an optional enter-site task, then scene detail). initSceneView also binds the
 * address menu and up to five member slots, each of which opens user detail through goUserDetail.
 * Every navigation builds an Intent with extras and hands it to Route, and the focus callback
 * changes the bound item object in place.
 */
package com.telvafen.scene.adapter

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import cn.gavinliu.android.lib.shapedimageview.ShapedImageView
import com.coorchice.library.SuperTextView
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.kongzue.dialog.interfaces.OnMenuItemClickListener
import com.kongzue.dialog.v3.BottomMenu
import com.kongzue.dialog.v3.TipDialog
import com.telvafen.scene.R
import com.telvafen.scene.base.Const
import com.telvafen.scene.base.GlideApp
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.controller.SceneDetailActivity
import com.telvafen.scene.controller.ShopDetailActivity
import com.telvafen.scene.controller.UserDetailActivity
import com.telvafen.scene.model.RsSiteUsers
import com.telvafen.scene.model.Site
import com.telvafen.scene.model.User
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.scene.util.PackageUtil
import com.telvafen.scene.util.SceneUtil
import com.telvafen.scene.widget.KToast
import com.telvafen.scene.widget.AnyThreadTipDialog
import com.telvafen.taco.mvvm.Controller
import com.telvafen.taco.mvvm.Route
import com.telvafen.taco.networkservice.ServiceResponse
import com.telvafen.taco.tasktool.TaskCallBack
import com.telvafen.taco.tasktool.TaskToken

/**
 * The hosting activity is handed in once per holder and reused for every bound item, so the holder
 * lives no longer than that activity.
 */
class HomeSceneViewHolder(parent: ViewGroup?, activity: AppCompatActivity) :
    BaseViewHolder<RsSiteUsers>(parent, R.layout.item_home_scene) {

    /**
     * Used as the Intent context and cast to Controller for network tasks, so the activity must
     * implement Controller or the cast throws ClassCastException on tap.
     */
    var activity: AppCompatActivity? = activity

    /**
     * Listeners are set again on every bind, and a View keeps only one OnClickListener, so a
     * recycled row never acts on the item it showed before; each closure captures the current
     * data.
     */
    override fun setData(data: RsSiteUsers?) {
        super.setData(data)
        with(itemView) {
            initSceneView(this, data)
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // 去商家详情
                    val intent = Intent(activity, ShopDetailActivity::class.java)
                    // siteId goes through toString, so the extra is always a String; with a null
                    // item it becomes the text "null".
                    intent.putExtra(
                        "scene_id",
                        data?.siteId.toString()
                    )
                    Route.route().nextControllerWithIntent(
                        activity, ShopDetailActivity::class.java.name,
                        0, intent
                    )
                }

            })
            // The request is chosen from isFocus at tap time: UNFOCUS sends the add-focus service,
            // and any other value sends the delete-focus service, with user id, scene focus type
            // and site id as parameters.
            findViewById<ImageView>(R.id.iv_care_about).setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // 关注、取关
                    val paramModel = HashMap<String, Any?>()
                    paramModel["userId"] = UserInfo.userId
                    paramModel["focusType"] = Const.Focus.FOCUS_TYPE_SCENE
                    paramModel["relationId"] = data?.siteId.toString()
                    (activity as Controller).doTask(
                        if (data?.isFocus == Const.Focus.UNFOCUS) {
                            SceneServiceMediator.SERVICE_ADD_FOCUS
                        } else {
                            SceneServiceMediator.SERVICE_DELETE_FOCUS
                        }
                        , paramModel
                            , object :TaskCallBack{
                            // Runs only after the server accepts the request, so local state
                            // changes only on success. The order matters, because the icon, the
                            // count change and the toast all read the already flipped isFocus.
                            override fun <T : Any?> success(serviceResponse: ServiceResponse<T>?) {
                                // Writes into the shared item object, so its new state persists
                                // when the same object is bound again.
                                data?.isFocus = if (data?.isFocus == Const.Focus.UNFOCUS) {
                                    Const.Focus.FOCUS
                                } else {
                                    Const.Focus.UNFOCUS
                                }
                                findViewById<ImageView>(R.id.iv_care_about).setImageResource(if (data?.isFocus == Const.Focus.UNFOCUS) {
                                    R.mipmap.ic_care
                                } else {
                                    R.mipmap.ic_care_2
                                })
                                // Worked example: with 10 followers and an unfollowed scene, a
                                // successful add flips isFocus away from UNFOCUS and the count
                                // becomes 11; the reverse path turns 10 into 9.
                                if (data?.isFocus == Const.Focus.UNFOCUS) {
                                    data!!.focusNumber = data.focusNumber - 1
                                } else {
                                    data?.focusNumber = (data?.focusNumber ?: 0) + 1
                                }
                                findViewById<TextView>(R.id.tv_care_count).text = "关注人数：${SceneUtil.getFormatNumber(data?.focusNumber)}人"
                                AnyThreadTipDialog.show(activity, if (data?.isFocus == Const.Focus.UNFOCUS) {
                                    "取关成功"
                                } else {
                                    "关注成功"
                                }, TipDialog.TYPE.SUCCESS)
                            }

                            // The local state is left untouched on failure, so the icon and count
                            // keep showing the state from before the tap.
                            override fun fail(token: TaskToken?) {
                                AnyThreadTipDialog.show(activity, "关注失败", TipDialog.TYPE.ERROR)
                            }

                        }
                        , false)
                }

            })
            // 进入场景
            findViewById<ImageView>(R.id.iv_enter_scene).setOnClickListener(object : View.OnClickListener{
                // Entry has a fixed order: the location check comes first, then a server join only
                // when the user is not already joined to this site, then navigation.
                override fun onClick(v: View?) {
                    if (data == null) return
                    // The item is passed on as a Site; SceneUtil decides from it whether the user
                    // is still within the scene.
                    val isInScene = SceneUtil.isInScene(data as Site)
                    if (!isInScene) {
                        KToast.warningToast(activity, "已偏离该场景，无法进入", Gravity.CENTER)
                        return
                    }
                    val joinSceneInfo = UserInfo.joinSceneInfo
                    // Compares the stored joined scene with this one, so entering the same site
                    // again skips the network call; a null stored scene never matches.
                    val isSameScene = joinSceneInfo?.siteId == data.siteId
                    if (isSameScene) {
                        enterSceneDetail(data)
                    } else {
                        val paramModel = HashMap<String, Any?>()
                        paramModel["siteId"] = data.siteId.toString()
                        paramModel["userId"] = UserInfo.userId
                        (activity as Controller).doTask(
                            SceneServiceMediator.SERVICE_ENTER_SITE, paramModel, object : TaskCallBack {
                                // The join is saved before navigating, so the next tap on this
                                // site takes the same-scene shortcut.
                                override fun <T : Any?> success(serviceResponse: ServiceResponse<T>?) {
                                    // 去场景详情
                                    UserInfo.saveJoinSceneInfo(data as Site)
                                    enterSceneDetail(data)
                                }

                                override fun fail(token: TaskToken?) {
                                    KToast.warningToast(activity, "进入场景失败", Gravity.CENTER)
                                }

                            }
                        )

                    }

                }

            })

        }

    }

    /**
     * Packs the item's display fields as extras for SceneDetailActivity; scene_id is sent as a
     * String and scene_focus falls back to 0 when missing, so the receiver always gets an Int.
     */
    private fun enterSceneDetail(data: RsSiteUsers?) {
        // 去场景详情
        val intent = Intent(activity, SceneDetailActivity::class.java)
        intent.putExtra("scene_icon", data?.siteIcon)
        intent.putExtra("scene_id", data?.siteId.toString())
        intent.putExtra("scene_name", data?.siteName)
        intent.putExtra("scene_focus", data?.focusNumber?:0)
        intent.putExtra("scene_intro", data?.description)
        intent.putExtra("scene_type_name", data?.typeName)
        intent.putExtra("scene_type", data?.siteType)
        Route.route().nextControllerWithIntent(activity, SceneDetailActivity::class.java.name, 0, intent)
    }

    /**
     * Fills the static parts of the row; setData calls it before attaching listeners, and it also
     * attaches the address and member-slot listeners itself.
     */
    private fun initSceneView(itemView: View, data: RsSiteUsers?) {
        // Runs before the null check, so the care icon is reset even for a null item; null data
        // compares unequal to UNFOCUS unless that constant is null, which gives the second icon.
        itemView.findViewById<ImageView>(R.id.iv_care_about).setImageResource( if  (data?.isFocus == Const.Focus.UNFOCUS) {
            R.mipmap.ic_care
        } else {
            R.mipmap.ic_care_2
        })
        if (data == null) {
            return
        }

        with(itemView) {
            // Avatar and profile images load asynchronously through GlideApp into views of this
            // row, tied to the row's context.
            GlideApp.with(context)
                .load(data.siteIcon)
                .into(findViewById<ShapedImageView>(R.id.civ_shop_avatar))
            GlideApp.with(context)
                .load(data.imageUrl)
                .into(findViewById<ShapedImageView>(R.id.riv_shop_profile))
            findViewById<TextView>(R.id.tv_shop_name).text = data.siteName
            findViewById<TextView>(R.id.tv_care_count).text = "关注人数：${SceneUtil.getFormatNumber(data.focusNumber)}人"
            // 地址
            findViewById<TextView>(R.id.tv_scene_address).text = "地址：${data.address?:"未知"}"
            // 场景类型
            findViewById<SuperTextView>(R.id.tv_scene_type).text = data.typeName?: context.getString(R.string.no_site_type)
            // 场景颜色
            findViewById<SuperTextView>(R.id.tv_scene_type).solid = SceneUtil.getSceneTypeSolid(context, data.siteType)
            // 仅 itemType 为 1 时显示进入按钮
            findViewById<ImageView>(R.id.iv_enter_scene).visibility = if (data.itemType == 1) View.VISIBLE else View.GONE
            // The address listener is attached on every bind, and the dialog is shown only when
            // the address is neither null nor blank.
            findViewById<LinearLayout>(R.id.ll_scene_address).setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    val isEmpty = data.address.isNullOrBlank()
                    if (isEmpty) {
                        AnyThreadTipDialog.show(activity, "无法获取地址", TipDialog.TYPE.WARNING)
                        return
                    }
                    // The chosen option is matched by its label text, not by index, so any label
                    // changed here must also change in the when branches; each guide call gets
                    // coordinates in latitude then longitude order.
                    BottomMenu.show(activity!!, arrayOf("高德地图", "百度地图", "腾讯地图"), object : OnMenuItemClickListener{
                        override fun onClick(text: String?, index: Int) {
                            when (text) {
                                "高德地图" -> PackageUtil.gaodeGuide(activity, doubleArrayOf(data.latitude, data.longitude))
                                "百度地图" ->  PackageUtil.baiduGuide(activity, doubleArrayOf(data.latitude, data.longitude))
                                "腾讯地图" -> PackageUtil.tencentGuide(activity, doubleArrayOf(data.latitude, data.longitude))
                            }
                        }

                    })
                }

            })
            // All five member slots are hidden first because the row may be recycled; slots that
            // the current list does not fill must not keep an older item's members.
            try {
                findViewById<LinearLayout>(R.id.ll_famous_1).visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.ll_famous_2).visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.ll_famous_3).visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.ll_famous_4).visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.ll_famous_5).visibility = View.INVISIBLE
                // An empty or null member list hides the whole member area with GONE, while unused
                // single slots stay INVISIBLE and keep their space.
                if (data?.userList.isNullOrEmpty()) {
                    findViewById<LinearLayout>(R.id.ll_famous).visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.ll_famous).visibility = View.VISIBLE
                }
                // Slots are filled by fixed index 0 to 4, and null entries are skipped. Worked
                // example: a list of two users fills slots 1 and 2, then it[2] throws
                // IndexOutOfBoundsException, the catch below stops the filling, and slots 3 to 5
                // stay invisible. Users after the fifth are never shown.
                data?.userList?.let {
                    it[0]?.let {user ->
                        findViewById<LinearLayout>(R.id.ll_famous_1).visibility = View.VISIBLE
                        GlideApp.with(context)
                            .load(user.userIcon)
                            .into(findViewById<ShapedImageView>(R.id.civ_famous_1_avatar))
                        findViewById<TextView>(R.id.tv_famous_1_name).text = user.nickName
                        findViewById<LinearLayout>(R.id.ll_famous_1).setOnClickListener(object : View.OnClickListener{
                            override fun onClick(v: View?) {
                                goUserDetail(user.userId.toString())
                            }

                        })
                        // A null gender icon hides the gender view with GONE; otherwise the view
                        // is shown again, since a recycled row may have hidden it.
                        val drawable = SceneUtil.getUserGenderIcon(user.gender)
                        if (drawable == null) {
                            findViewById<ImageView>(R.id.iv_member_1_gender).visibility = View.GONE
                        } else {
                            findViewById<ImageView>(R.id.iv_member_1_gender).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.iv_member_1_gender).setImageResource(drawable)
                        }

                    }
                    it[1]?.let {user ->
                        findViewById<LinearLayout>(R.id.ll_famous_2).visibility = View.VISIBLE
                        GlideApp.with(context)
                            .load(user.userIcon)
                            .into(findViewById<ShapedImageView>(R.id.civ_famous_2_avatar))
                        findViewById<TextView>(R.id.tv_famous_2_name).text = user.nickName
                        findViewById<LinearLayout>(R.id.ll_famous_2).setOnClickListener(object : View.OnClickListener{
                            override fun onClick(v: View?) {
                                goUserDetail(user.userId.toString())
                            }

                        })
                        val drawable = SceneUtil.getUserGenderIcon(user.gender)
                        if (drawable == null) {
                            findViewById<ImageView>(R.id.iv_member_2_gender).visibility = View.GONE
                        } else {
                            findViewById<ImageView>(R.id.iv_member_2_gender).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.iv_member_2_gender).setImageResource(drawable)
                        }

                    }
                    it[2]?.let {user ->
                        findViewById<LinearLayout>(R.id.ll_famous_3).visibility = View.VISIBLE
                        GlideApp.with(context)
                            .load(user.userIcon)
                            .into(findViewById<ShapedImageView>(R.id.civ_famous_3_avatar))
                        findViewById<TextView>(R.id.tv_famous_3_name).text = user.nickName
                        findViewById<LinearLayout>(R.id.ll_famous_3).setOnClickListener(object : View.OnClickListener{
                            override fun onClick(v: View?) {
                                goUserDetail(user.userId.toString())
                            }

                        })
                        val drawable = SceneUtil.getUserGenderIcon(user.gender)
                        if (drawable == null) {
                            findViewById<ImageView>(R.id.iv_member_3_gender).visibility = View.GONE
                        } else {
                            findViewById<ImageView>(R.id.iv_member_3_gender).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.iv_member_3_gender).setImageResource(drawable)
                        }

                    }
                    it[3]?.let {user ->
                        findViewById<LinearLayout>(R.id.ll_famous_4).visibility = View.VISIBLE
                        GlideApp.with(context)
                            .load(user.userIcon)
                            .into(findViewById<ShapedImageView>(R.id.civ_famous_4_avatar))
                        findViewById<TextView>(R.id.tv_famous_4_name).text = user.nickName
                        findViewById<LinearLayout>(R.id.ll_famous_4).setOnClickListener(object : View.OnClickListener{
                            override fun onClick(v: View?) {
                                goUserDetail(user.userId.toString())
                            }

                        })

                        val drawable = SceneUtil.getUserGenderIcon(user.gender)
                        if (drawable == null) {
                            findViewById<ImageView>(R.id.iv_member_4_gender).visibility = View.GONE
                        } else {
                            findViewById<ImageView>(R.id.iv_member_4_gender).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.iv_member_4_gender).setImageResource(drawable)
                        }

                    }
                    it[4]?.let {user ->
                        findViewById<LinearLayout>(R.id.ll_famous_5).visibility = View.VISIBLE
                        GlideApp.with(context)
                            .load(user.userIcon)
                            .into(findViewById<ShapedImageView>(R.id.civ_famous_5_avatar))
                        findViewById<TextView>(R.id.tv_famous_5_name).text = user.nickName
                        findViewById<LinearLayout>(R.id.ll_famous_5).setOnClickListener(object : View.OnClickListener{
                            override fun onClick(v: View?) {
                                goUserDetail(user.userId.toString())
                            }

                        })

                        val drawable = SceneUtil.getUserGenderIcon(user.gender)
                        if (drawable == null) {
                            findViewById<ImageView>(R.id.iv_member_5_gender).visibility = View.GONE
                        } else {
                            findViewById<ImageView>(R.id.iv_member_5_gender).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.iv_member_5_gender).setImageResource(drawable)
                        }

                    }

                }
            } catch (e: IndexOutOfBoundsException) {
                // 成员不足五个时越界，忽略
            }
        }
    }

    /**
     * Opens user detail with the id passed as a String extra; every member slot calls it with that
     * user's id.
     */
    private fun goUserDetail(userId: String) {
        // 去用户详情
        val intent = Intent(activity, UserDetailActivity::class.java)
        intent.putExtra("user_id", userId)
        Route.route().nextControllerWithIntent(activity, UserDetailActivity::class.java.name,
            0, intent
        )
    }
}
