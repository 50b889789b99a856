/*
 * Builds the header row of a topic detail list from one RsTopic: author avatar, name and time,
 * text with an image grid, a praise toggle, and a friends-only tag with a linked location.
 * onCreateView inflates the layout, and onBindView fills it by running four init helpers, each
 * looking up its own views on the passed header view. The helpers share the activity, used for
 * image loading, routing and dialogs, and the topic, whose praise flag is the only field written
 * back here. Taps open user or shop detail screens, open a photo viewer, or call a praise service.
 */
package com.telvafen.scene.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView

import com.blankj.utilcode.util.Utils
import com.coorchice.library.SuperTextView
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.kongzue.dialog.v3.BottomMenu
import com.kongzue.dialog.v3.TipDialog
import com.wanglu.photoviewerlibrary.OnLongClickListener
import com.wanglu.photoviewerlibrary.PhotoViewer
import com.telvafen.scene.R
import com.telvafen.scene.base.Const
import com.telvafen.scene.base.GlideApp
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.controller.ShopDetailActivity
import com.telvafen.scene.controller.UserDetailActivity
import com.telvafen.scene.model.RsTopic
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.scene.util.SceneUtil
import com.telvafen.scene.widget.AnyThreadTipDialog
import com.telvafen.scene.widget.ninegridlayout.NineGridLayout
import com.telvafen.taco.mvvm.Controller
import com.telvafen.taco.mvvm.Route
import com.telvafen.taco.networkservice.ServiceResponse
import com.telvafen.taco.tasktool.TaskCallBack
import com.telvafen.taco.tasktool.TaskToken
import com.telvafen.taco.utils.BitmapUtil

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * data may be null; every helper reads it through safe calls, so a null topic leaves the texts
 * empty, shows the unpraised icon and hides the grid, friend tag and location row.
 */
class DynamicDetailHeader(private val activity: AppCompatActivity, private val data: RsTopic?) : RecyclerArrayAdapter.ItemView {

    override fun onBindView(headerView: View?) {
        // Each helper runs only when a view is supplied, and their order does not matter because
        // each one touches only its own views.
        headerView?.run { initUserInfo(this, data) }
        headerView?.run { initContentInfo(this, data) }
        headerView?.run { initPraise(this, data) }
        headerView?.run { initSceneInfo(this, data) }
    }

    override fun onCreateView(parent: ViewGroup?): View {
        // The layout is inflated with the application context and attachToRoot false, so the
        // adapter, not this call, adds the view to parent.
        return LayoutInflater.from(Utils.getApp()).inflate(R.layout.item_dynamic_detail_header, parent, false)

    }

    private fun initUserInfo(view: View, data: RsTopic?) {
        GlideApp.with(activity).load(data?.userIcon).into(view.findViewById<ShapedImageView>(R.id.civ_avatar1))
        view.findViewById<TextView>(R.id.tv_username).text = data?.nickName
        // createdDate is passed to Date as epoch milliseconds and shown as two-digit month, day,
        // hour and minute with no year; a null value leaves the field blank.
        view.findViewById<TextView>(R.id.tv_publish_time).text =
            data?.createdDate?.let { SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(Date(it)) }
        view.findViewById<ShapedImageView>(R.id.civ_avatar1).setOnClickListener {
            val intent = Intent(activity, UserDetailActivity::class.java)
            // The user id is sent as a string extra under user_id, and the screen is opened
            // through Route with request code 0.
            intent.putExtra("user_id", data?.userId.toString())
            Route.route().nextControllerWithIntent(
                activity,
                UserDetailActivity::class.java.name,
                0, intent
            )
        }
    }


    private fun initContentInfo(view: View, data: RsTopic?) {
        view.findViewById<TextView>(R.id.tv_content).text = data?.topicContent
        val imagesStr = data?.topicMedias
        // topicMedias is a comma-separated URL list; "a,b" gives two images, and blank entries are
        // dropped, so an empty string hides the grid.
        val imageUrls = imagesStr?.split(",")?.filter { it.isNotBlank() }?.toTypedArray()
        // 配置九宫格图片
        if (imageUrls.isNullOrEmpty()) {
            // No usable URL, including a null topic or a null media field, removes the grid from
            // the layout.
            view.findViewById<NineGridLayout>(R.id.ngl_images).visibility = View.GONE
        } else {
            // Setting VISIBLE here undoes a GONE left by an earlier bind of the same view.
            view.findViewById<NineGridLayout>(R.id.ngl_images).visibility = View.VISIBLE
            // The adapter gets the URL list and a tap callback that opens a viewer over all the
            // images, with the grid passed as its image container.
            view.findViewById<NineGridLayout>(R.id.ngl_images)
                .setNineGridAdapter(
                    DisplayNineImageAdapter(imageUrls.toList(),
                        {
                            // it is the tapped index within imageUrls, used as the viewer's starting
                            // page.
                            val viewer = PhotoViewer.setData(ArrayList(imageUrls.toMutableList())).setCurrentPage(it)
                                .setImgContainer(view.findViewById<NineGridLayout>(R.id.ngl_images))
                                .setShowImageViewInterface(object : PhotoViewer.ShowImageViewInterface {
                                    override fun show(iv: ImageView, url: String) {
                                        // placeholder(null) loads each page with no placeholder
                                        // image.
                                        GlideApp.with(activity).load(url).placeholder(null).into(iv)
                                    }
                                })
                                .setOnLongClickListener(object : OnLongClickListener {
                                    override fun onLongClick(view: View) {
                                        // The bottom menu has a single entry, and matching on the
                                        // same text is what triggers the save.
                                        BottomMenu.show(activity, arrayOf("保存图片到本地")) { text, index ->
                                            when (text) {
                                                "保存图片到本地" -> {
                                                    // PhotoViewer.currentPage is read when the user
                                                    // saves, so the saved URL is the page showing after
                                                    // any swiping, not the one first tapped.
                                                    BitmapUtil.saveFile(imageUrls[PhotoViewer.currentPage], activity)
                                                }
                                            }
                                        }
                                    }
                                })
                            viewer.start(activity)
                        }
                    )
                )
        }
    }

    private fun initPraise(view: View, data: RsTopic?) {
        // The icon shows praised only when isPraise equals Const.User.IS_PRAISE; null or any other
        // value shows unpraised.
        view.findViewById<ImageView>(R.id.iv_praise).setImageResource(
            if (data?.isPraise() != null && data?.isPraise() == Const.User.IS_PRAISE) R.mipmap.ic_praise
            else R.mipmap.ic_unpraise
        )
        view.findViewById<ImageView>(R.id.iv_praise).setOnClickListener {
            // The service is chosen from the flag at tap time: a praised topic calls the delete
            // service, any other the add service, each sent the topic id and the signed-in
            // UserInfo.userId.
            val map: HashMap<String, String> = HashMap()
            map["topicId"] = data?.topicId.toString()
            map["userId"] = UserInfo.userId
            (activity as Controller).doTask(
                if (data?.isPraise() != null && data?.isPraise() == Const.User.IS_PRAISE) SceneServiceMediator.SERVICE_DELETE_TOPIC_PRAISE
                else SceneServiceMediator.SERVICE_ADD_TOPIC_PRAISE, map, object : TaskCallBack {
                    override fun <T : Any?> success(response: ServiceResponse<T>?) {
                        // The flag is flipped first so that the icon and message below read the
                        // new state; for example a praised topic calls delete, becomes
                        // IS_UNPRAISE, then shows the unpraise icon and the cancel message.
                        data?.setPraise(
                            if (data?.isPraise() != null && data?.isPraise() == Const.User.IS_PRAISE) Const.User.IS_UNPRAISE
                            else Const.User.IS_PRAISE
                        )
                        view.findViewById<ImageView>(R.id.iv_praise).setImageResource(
                            if (data?.isPraise() != null && data?.isPraise() == Const.User.IS_PRAISE) R.mipmap.ic_praise
                            else R.mipmap.ic_unpraise
                        )
                        AnyThreadTipDialog.show(
                            activity,
                            if (data?.isPraise() != null && data?.isPraise() == Const.User.IS_PRAISE) "点赞成功" else "取消成功",
                            TipDialog.TYPE.SUCCESS
                        )
                    }

                    override fun fail(token: TaskToken?) {
                        // On failure the flag and icon stay unchanged, so the next tap sends the
                        // same request again.
                        AnyThreadTipDialog.show(activity, "操作失败", TipDialog.TYPE.ERROR)
                    }

                }
            )
        }
    }


    private fun initSceneInfo(view: View, data: RsTopic?) {
        // The friend tag shows only when openType equals OPEN_TYPE_FRIEND and the topic's userId,
        // as a string, matches UserInfo.userId; a null topic fails the first test, so data!! is
        // never reached with null.
        if (data?.openType == null || data?.openType != Const.Dynamic.OPEN_TYPE_FRIEND || data!!.userId.toString() != UserInfo.userId) {
            view.findViewById<SuperTextView>(R.id.stv_open_friend).visibility = View.GONE
        } else {
            view.findViewById<SuperTextView>(R.id.stv_open_friend).visibility = View.VISIBLE
        }

        // The location row, with its name, type label and a type colour from SceneUtil, shows only
        // when locateSiteId is set.
        if (data != null && data?.locateSiteId != null) {
            view.findViewById<LinearLayout>(R.id.ll_locate_scene).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.tv_scene_name).text = data?.siteName
            view.findViewById<SuperTextView>(R.id.stv_scene_type).setText(data?.typeName)
            view.findViewById<SuperTextView>(R.id.stv_scene_type).setSolid(
                SceneUtil.getSceneTypeSolid(
                    activity,
                    data?.locateSiteType
                )
            )
        } else {
            view.findViewById<LinearLayout>(R.id.ll_locate_scene).visibility = View.GONE
        }

        // This listener is attached on every bind and sends locateSiteId as a string extra under
        // scene_id.
        view.findViewById<LinearLayout>(R.id.ll_locate_scene).setOnClickListener {
            val intent = Intent(activity, ShopDetailActivity::class.java)
            intent.putExtra("scene_id", data?.locateSiteId.toString())
            Route.route().nextControllerWithIntent(
                activity,
                ShopDetailActivity::class.java.name,
                0, intent
            )
        }
    }

}
