/*
 * Binds one feed entry (an RsTopic) into a recycled list row and wires every interaction on it.
 * setData runs on each bind and calls init helpers that each fill one region of the row: author
 * header, location and visibility badges, text and image grid, overflow menu, comment preview,
 * comment input and praise button. Every server action goes through the hosting activity cast to
 * Controller via doTask. The callbacks close over the RsTopic captured at bind time, patch it in
 * place, and then either redraw the row or edit the shared DynamicsAdapter list.
 */
package com.telvafen.scene.adapter

import android.content.Intent
import android.graphics.Color
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import cn.gavinliu.android.lib.shapedimageview.ShapedImageView
import com.coorchice.library.SuperTextView
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener
import com.kongzue.dialog.interfaces.OnMenuItemClickListener
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.BottomMenu
import com.kongzue.dialog.v3.TipDialog
import com.wanglu.photoviewerlibrary.OnLongClickListener
import com.wanglu.photoviewerlibrary.PhotoViewer
import com.telvafen.scene.R
import com.telvafen.scene.base.Const
import com.telvafen.scene.base.GlideApp
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.controller.DynamicDetailActivity
import com.telvafen.scene.controller.ShopDetailActivity
import com.telvafen.scene.controller.UserDetailActivity
import com.telvafen.scene.fragment.RecommendDynamicFragment
import com.telvafen.scene.model.RsTopic
import com.telvafen.scene.model.TopicComment
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.scene.util.SceneUtil
import com.telvafen.scene.widget.KeyboardHidingInputDialog
import com.telvafen.scene.widget.InputTextMsgDialog
import com.telvafen.scene.widget.KToast
import com.telvafen.scene.widget.AnyThreadTipDialog
import com.telvafen.scene.widget.ninegridlayout.NineGridLayout
import com.telvafen.taco.mvvm.Controller
import com.telvafen.taco.mvvm.Route
import com.telvafen.taco.networkservice.ServiceResponse
import com.telvafen.taco.tasktool.TaskCallBack
import com.telvafen.taco.tasktool.TaskToken
import com.telvafen.taco.utils.BitmapUtil
import com.telvafen.taco.utils.ToastUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The activity must implement Controller, because every action casts it to call doTask. The
 * fragment is only checked to decide whether a visibility change drops the row. The adapter is the
 * list that all removals and redraws go to.
 */
class DynamicViewHolder(val activity: AppCompatActivity, val fragment: Fragment? = null, parent: ViewGroup?, val adapter: DynamicsAdapter) : BaseViewHolder<RsTopic>(parent, R.layout.item_friends_dynamic) {

    /**
     * These menu labels double as action keys. The initMoreAction click handler dispatches by
     * comparing the tapped text against these values, so changing a label's text changes both what
     * is shown and what matches.
     */
    val DELETE_DYNAMIC = "删除动态"
    val REPORT = "举报"
    val OPEN_TYPE_FRIEND = "设置仅好友可见"
    val OPEN_TYPE_ALL = "设置全部可见"
    val REJECT_USER = "不想看他"
    val REJECT_DYNAMIC = "不感兴趣"

    override fun setData(data: RsTopic?) {
        val root = itemView
        // The ids are compared as strings. With null data the right side becomes "null", so a
        // missing topic is treated as someone else's.
        val isMyDynamic = UserInfo.getUserId() == data?.userId.toString()
        // Listeners are reassigned on every bind because the holder is reused for other topics;
        // each lambda captures this bind's data.
        itemView.setOnClickListener {
            val intent = Intent(activity, DynamicDetailActivity::class.java)
            intent.putExtra("topic_id", data?.topicId.toString())
            Route.route().nextControllerWithIntent(activity, DynamicDetailActivity::class.java.name, 0, intent)
        }
        initUserInfo(root, data)
        initSceneInfo(root, data)
        initContentInfo(root, data)
        initMoreAction(root, isMyDynamic, data)
        initCommentInfo(root, data)
        initPushComment(root, data)
        initPraise(root, data)
    }

    private fun initPraise(root: View, data: RsTopic?) {
        // Any value other than IS_PRAISE, including a null topic, shows the empty icon.
        root.findViewById<ImageView>(R.id.iv_praise).setImageResource(if (data?.isPraise != Const.User.IS_PRAISE) {
            R.mipmap.ic_unpraise
        } else {
            R.mipmap.ic_praise
        })
        root.findViewById<ImageView>(R.id.iv_praise).setOnClickListener {
            val params = HashMap<String, String>()
            params["topicId"] = data?.topicId.toString()
            params["userId"] = UserInfo.getUserId()
            val controller = activity as Controller

            // The task is picked from the current state: a praised topic sends the delete request,
            // and anything else sends the add request.
            controller.doTask(when (data?.isPraise) {
                                  Const.User.IS_PRAISE -> SceneServiceMediator.SERVICE_DELETE_TOPIC_PRAISE
                                  else -> SceneServiceMediator.SERVICE_ADD_TOPIC_PRAISE
                              }, params, object : TaskCallBack {
                override fun <T> success(serviceResponse: ServiceResponse<T>?) {
                    // The local flag flips only after the server accepts: IS_PRAISE becomes
                    // IS_UNPRAISE, and any other value becomes IS_PRAISE. The icon is then redrawn
                    // directly instead of through the adapter.
                    data?.apply { this.isPraise = if (data.isPraise != Const.User.IS_PRAISE) Const.User.IS_PRAISE else Const.User.IS_UNPRAISE }
                    root.findViewById<ImageView>(R.id.iv_praise).setImageResource(if (data?.isPraise != Const.User.IS_PRAISE) {
                        R.mipmap.ic_unpraise
                    } else {
                        R.mipmap.ic_praise
                    })

                }

                // On failure neither the flag nor the icon changes.
                override fun fail(taskToken: TaskToken?) {
                    AnyThreadTipDialog.show(activity, "操作失败", TipDialog.TYPE.ERROR)
                }

            }, "" + dataPosition, false)

        }
    }

    private fun initPushComment(root: View, data: RsTopic?) {
        root.findViewById<TextView>(R.id.tv_comment_input).setOnClickListener {
            showEditComment(root, data)
        }
    }

    /**
     * Shared by the input bar, which passes no reply target, and by taps on a previewed comment,
     * which pass that comment's author as the reply target.
     */
    fun showEditComment(root: View, data: RsTopic?, atNickName: String? = null, atUserId: Int? = null) {
        // A reply to a comment whose author is the signed-in user is refused before any dialog
        // opens.
        if (UserInfo.getUserInfo()?.userId == atUserId) {
            KToast.warningToast(activity, "不可回复自己", Gravity.CENTER)
            return
        }
        // The hint names the reply target only when atUserId is given.
        val hint = if (atUserId != null) "回复 @$atNickName" else "说点什么吧~~"
        val dialog = InputTextMsgDialog(root.context, R.style.dialog_center)
        dialog.hint = hint
        dialog.setOnTextSendListener(object : InputTextMsgDialog.OnTextSendListener {
            override fun onTextSend(msg: String) {
                // Empty text only shows a toast, and no request is sent.
                if (msg.isEmpty()) {
                    ToastUtils.show(root.context, "请输入内容")
                } else {
                    val params = HashMap<String, String>()
                    params["fromUserId"] = UserInfo.getUserId()
                    params["topicId"] = data?.topicId.toString()
                    // A reply is sent as type "2" with an atUserId key; a top-level comment is
                    // sent as type "1" without that key.
                    params["commentType"] = if (atUserId != null) "2" else "1"
                    params["commentContent"] = msg
                    if (atUserId != null) {
                        params["atUserId"] = atUserId.toString()
                    }
                    (activity as Controller).doTask(SceneServiceMediator.SERVICE_ADD_TOPIC_COMMENT, params, object : TaskCallBack {
                        override fun <T> success(serviceResponse: ServiceResponse<T>?) {
                            // Show the new comment at the top of the list without reloading
                            data?.apply {
                                val comments = data?.commentList
                                if (comments != null) {
                                    // The new comment is built locally from the sent text and the
                                    // stored user profile, with a default nickname as fallback. It
                                    // is not read back from the response.
                                    val newComment = TopicComment()
                                    newComment.commentContent = msg
                                    newComment.fromUserId = UserInfo.getUserId().toInt()
                                    newComment.fromNickName = UserInfo.getUserInfo()?.nickName ?: "未知"
                                    newComment.atNickName = atNickName
                                    newComment.atUserId = atUserId
                                    // Index 0 puts the comment first, so it lands inside the
                                    // three-comment preview.
                                    comments.add(0, newComment)
                                }
                            }

                            // Rebinding this row rebuilds the preview from the updated
                            // commentList.
                            adapter.notifyItemChanged(dataPosition)
                            AnyThreadTipDialog.show(activity, "评论成功", TipDialog.TYPE.SUCCESS)
                        }

                        // A failed send leaves commentList and the row unchanged.
                        override fun fail(taskToken: TaskToken?) {

                        }
                    })

                }

            }
        })
        dialog.show()


    }

    private fun initCommentInfo(root: View, data: RsTopic?) {
        // Comment TextViews are added fresh on each bind, so the container is emptied first.
        // Otherwise a recycled row would keep the comments of the previous topic.
        root.findViewById<LinearLayout>(R.id.ll_comment_area).removeAllViews()
        data?.commentList?.apply {
            // Only the first three comments are drawn. For example, five comments show three plus
            // the "more" link, while three or fewer show all and hide the link. A null commentList
            // draws nothing and does not touch the link.
            if (this.size > 3) {
                root.findViewById<TextView>(R.id.tv_more_comment).visibility = View.VISIBLE
                root.findViewById<TextView>(R.id.tv_more_comment).text = "查看全部评论"
                // subList is a view over commentList and is read immediately here.
                setComment(root, data, subList(0, 3));
            } else {
                root.findViewById<TextView>(R.id.tv_more_comment).visibility = View.GONE
                setComment(root, data, this)
            }
        }

        // The "more" link opens the same detail screen as tapping the row.
        root.findViewById<TextView>(R.id.tv_more_comment).setOnClickListener {
            val intent = Intent(activity, DynamicDetailActivity::class.java)
            intent.putExtra("topic_id", data?.topicId.toString())
            Route.route().nextControllerWithIntent(activity, DynamicDetailActivity::class.java.name, 0, intent)
        }
    }

    /**
     * Each comment becomes one TextView. Tapping it opens the input dialog as a reply to that
     * comment's author.
     */
    private fun setComment(root: View, data: RsTopic?, comments: List<TopicComment>) {
        comments.forEach {
            val commentInfo = TextView(root.context)
            commentInfo.setOnClickListener { _ ->
                showEditComment(root, data, it.fromNickName, it.fromUserId)
            }
            commentInfo.textSize = 12f
            commentInfo.setTextColor(Color.parseColor("#706B6B"))
            // The @ prefix is omitted when atNickName is null or blank, so a top-level comment
            // renders as "name: text".
            val atNickName = if (it.atNickName.isNullOrBlank()) "" else "@${TextUtils.htmlEncode(it.atNickName)}"
            // User-supplied parts are HTML-escaped before Html.fromHtml, so characters like < and
            // & in names or content show literally instead of being parsed as tags. Only the fixed
            // font tags colour the author black and the reply target blue.
            commentInfo.text = Html.fromHtml("<font color='#000000'>${TextUtils.htmlEncode(it.fromNickName ?: "")}:</font> <font color='#3793F3'>${atNickName}</font> ${TextUtils.htmlEncode(it.commentContent ?: "")}")
            root.findViewById<LinearLayout>(R.id.ll_comment_area).addView(commentInfo)
        }
    }

    private fun initMoreAction(root: View, isMyDynamic: Boolean, data: RsTopic?) {
        root.findViewById<ImageView>(R.id.iv_more).setOnClickListener {
            val menuItems = if (isMyDynamic) {
                // The toggle offers the opposite of the current setting. A topic open to all
                // offers OPEN_TYPE_FRIEND; any other openType value, null included, offers
                // OPEN_TYPE_ALL.
                arrayOf(if (data?.openType != Const.Dynamic.OPEN_TYPE_ALL) {
                    OPEN_TYPE_ALL
                } else {
                    OPEN_TYPE_FRIEND
                }, DELETE_DYNAMIC)
            } else {
                // People other than the author get three actions and cannot change visibility or
                // delete.
                arrayOf(REPORT, REJECT_USER, REJECT_DYNAMIC)
            }
            BottomMenu.show(activity, "用户操作", menuItems,
                            object : OnMenuItemClickListener {
                                // At most one branch runs per tap, and a text that matches no
                                // label does nothing.
                                override fun onClick(text: String?, index: Int) {
                                    if (text == REJECT_USER) {
                                        val params = HashMap<String, String>()
                                        params["userId"] = UserInfo.getUserId()
                                        // rejectType tells the server whether relationId is a user
                                        // id or a topic id. Both reject branches call the same
                                        // task.
                                        params["rejectType"] = "" + Const.Reject.REJECT_USER
                                        params["relationId"] = "" + data?.userId.toString()
                                        (activity as Controller).doTask(SceneServiceMediator.SERVICE_ADD_REJECT, params, object : TaskCallBack {
                                            override fun <T> success(serviceResponse: ServiceResponse<T>?) {
                                                // Drop every dynamic of the rejected user from the list
                                                val list = ArrayList(adapter.allData.filter {

                                                    // Matching is by userId, so every loaded row by that
                                                    // author is removed, not just this one. The adapter
                                                    // contents are then rebuilt from the filtered copy.
                                                    it.userId != data?.userId
                                                })
                                                adapter.clear()
                                                adapter.addAll(list)
                                            }

                                            override fun fail(taskToken: TaskToken?) {
                                                KToast.errorToast(activity, "操作失败", Gravity.CENTER)
                                            }

                                        })

                                    } else if (text == REJECT_DYNAMIC) {
                                        val params = HashMap<String, String>()
                                        params["userId"] = UserInfo.getUserId()
                                        params["rejectType"] = "" + Const.Reject.REJECT_DYNAMIC
                                        params["relationId"] = "" + data?.topicId.toString()
                                        (activity as Controller).doTask(SceneServiceMediator.SERVICE_ADD_REJECT, params, object : TaskCallBack {
                                            override fun <T> success(serviceResponse: ServiceResponse<T>?) {

                                                // Only the rejected topic is removed, even if this
                                                // holder shows another one by now.
                                                adapter.remove(data)
                                            }

                                            override fun fail(taskToken: TaskToken?) {
                                                KToast.errorToast(activity, "操作失败", Gravity.CENTER)
                                            }

                                        })
                                    } else if (text == DELETE_DYNAMIC) {
                                        val params = HashMap<String, String>()
                                        // This is checked before the request is built, so the !!
                                        // below cannot throw for a missing topic.
                                        if (data?.topicId == null) {
                                            KToast.warningToast(activity, "该动态已被删除", Gravity.CENTER)
                                            return
                                        }
                                        params["topicId"] = data!!.topicId.toString()
                                        params["userId"] = UserInfo.getUserId()
                                        (activity as Controller).doTask("deleteMyTopic", params, object : TaskCallBack {
                                            override fun <T> success(serviceResponse: ServiceResponse<T>?) {
                                                KToast.successToast(activity, "动态删除成功", Gravity.CENTER)
                                                // Removal is by object, so it removes the deleted
                                                // topic even if its row has moved.
                                                adapter.remove(data)
                                            }

                                            override fun fail(taskToken: TaskToken?) {
                                                KToast.errorToast(activity, "动态删除失败", Gravity.CENTER)
                                            }

                                        })
                                    } else if (text == REPORT) {
                                        // The typed reason becomes the content parameter of the
                                        // report.
                                        KeyboardHidingInputDialog.show(activity, "举报", "请简要说明举报该内容的原因", "举报", "取消")
                                                .setOkButton(object : OnInputDialogButtonClickListener {
                                                    override fun onClick(baseDialog: BaseDialog, v: View?, inputStr: String): Boolean {
                                                        val params = HashMap<String, String>()
                                                        params["userId"] = UserInfo.getUserId()
                                                        params["reportType"] = "" + Const.Report.TYPE_DYNAMIC
                                                        params["relationId"] = "" + data?.topicId.toString()
                                                        params["content"] = inputStr
                                                        (activity as Controller).doTask(SceneServiceMediator.SERVICE_ADD_REPORT, params, object : TaskCallBack {
                                                            override fun <T> success(serviceResponse: ServiceResponse<T>?) {
                                                                AnyThreadTipDialog.show(activity, "举报成功", TipDialog.TYPE.SUCCESS)
                                                            }

                                                            override fun fail(taskToken: TaskToken?) {
                                                                AnyThreadTipDialog.show(activity, "操作失败", TipDialog.TYPE.ERROR)
                                                            }

                                                        })

                                                        // The dialog closes as soon as the request starts,
                                                        // without waiting for its result. The outcome
                                                        // appears later as a tip dialog.
                                                        baseDialog.doDismiss()
                                                        return true
                                                    }
                                                })


                                    } else if (text == OPEN_TYPE_FRIEND) {
                                        val params = HashMap<String, String>()
                                        params["openType"] = "" + Const.Dynamic.OPEN_TYPE_FRIEND
                                        params["topicId"] = "" + data?.topicId.toString()
                                        (activity as Controller).doTask(SceneServiceMediator.SERVICE_MODIFY_TOPIC, params, object : TaskCallBack {
                                            override fun <T> success(serviceResponse: ServiceResponse<T>?) {
                                                // The friend-only badge is shown directly on this
                                                // row's view.
                                                root.findViewById<SuperTextView>(R.id.stv_open_friend).visibility = View.VISIBLE
                                                // In the recommendation feed a topic made
                                                // friend-only is dropped from the list. Elsewhere it
                                                // stays and shows the badge.
                                                if (fragment is RecommendDynamicFragment) {
                                                    adapter.remove(data)
                                                }
                                                // Updating openType makes the next menu open offer
                                                // the opposite toggle, and it keeps the badge on a
                                                // later rebind.
                                                data?.openType = Const.Dynamic.OPEN_TYPE_FRIEND
                                            }

                                            override fun fail(taskToken: TaskToken?) {
                                                AnyThreadTipDialog.show(activity, "操作失败", TipDialog.TYPE.ERROR)
                                            }

                                        })
                                    } else if (text == OPEN_TYPE_ALL) {
                                        val params = HashMap<String, String>()
                                        params["openType"] = "" + Const.Dynamic.OPEN_TYPE_ALL
                                        params["topicId"] = "" + data?.topicId.toString()
                                        (activity as Controller).doTask(SceneServiceMediator.SERVICE_MODIFY_TOPIC, params, object : TaskCallBack {
                                            override fun <T> success(serviceResponse: ServiceResponse<T>?) {
                                                // Mirror of the friend-only case, except the row is
                                                // never removed from any list.
                                                root.findViewById<SuperTextView>(R.id.stv_open_friend).visibility = View.GONE
                                                data?.openType = Const.Dynamic.OPEN_TYPE_ALL
                                            }

                                            override fun fail(taskToken: TaskToken?) {
                                                AnyThreadTipDialog.show(activity, "操作失败", TipDialog.TYPE.ERROR)
                                            }

                                        })
                                    }
                                }

                            })
        }
    }

    private fun initContentInfo(root: View, data: RsTopic?) {
        root.findViewById<TextView>(R.id.tv_content).text = data?.topicContent
        // topicMedias holds comma-separated image URLs. Each non-blank entry becomes one grid cell
        // and one page in the viewer, so an empty string hides the grid.
        val imageUrls = data?.topicMedias?.split(",")?.filter { it.isNotBlank() }?.toTypedArray()
        // A null topicMedias, or one with only blank entries, hides the grid. For example, "a,,b"
        // gives two cells and ",," gives none.
        if (imageUrls == null || imageUrls.isNullOrEmpty()) {
            root.findViewById<NineGridLayout>(R.id.ngl_images).visibility = View.GONE
        } else {
            root.findViewById<NineGridLayout>(R.id.ngl_images).visibility = View.VISIBLE
            // Tapping a cell opens the full-screen viewer on the whole image list. The viewer
            // starts at that cell's index and uses the grid as its image container.
            root.findViewById<NineGridLayout>(R.id.ngl_images).setNineGridAdapter(DisplayNineImageAdapter(imageUrls.toList()) { position ->
                PhotoViewer.setData(ArrayList(imageUrls.toList())).setCurrentPage(position).setImgContainer(root.findViewById<NineGridLayout>(R.id.ngl_images))
                        .setShowImageViewInterface(object : PhotoViewer.ShowImageViewInterface {
                            override fun show(iv: ImageView, url: String) {
                                // Viewer pages are loaded through Glide with no placeholder image.
                                GlideApp.with(root.context).load(url).placeholder(null).into(iv)
                            }
                        }).setOnLongClickListener(object : OnLongClickListener {


                            override fun onLongClick(view: View) {
                                BottomMenu.show(activity, arrayOf("保存图片到本地"), object : OnMenuItemClickListener {
                                    override fun onClick(text: String?, index: Int) {
                                        when (text) {
                                            "保存图片到本地" -> {

                                                // The saved image is the page the viewer currently
                                                // shows, read from PhotoViewer.currentPage. After
                                                // swiping, this can differ from the cell that was
                                                // tapped.
                                                BitmapUtil.saveFile(imageUrls[PhotoViewer.currentPage], activity)

                                            }
                                        }
                                    }

                                })
                            }

                        }).start(activity)
            })

        }
    }

    private fun initUserInfo(root: View, data: RsTopic?) {
        // The avatar is reloaded on every bind, so a recycled row never keeps the previous
        // author's picture once the new load finishes.
        GlideApp.with(root.context).load(data?.userIcon).into(root.findViewById<ShapedImageView>(R.id.civ_avatar))
        root.findViewById<TextView>(R.id.tv_username).text = data?.nickName
        // createdDate is treated as epoch milliseconds and shown as month-day hour:minute with no
        // year. A null date sets the text to null, which displays as empty.
        root.findViewById<TextView>(R.id.tv_publish_time).text = data?.createdDate?.let { SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(Date(it)) }
        val icon = SceneUtil.getUserGenderIcon(data?.gender)
        // A null icon from SceneUtil hides the gender view; otherwise the view is made visible
        // again, since a recycled row may have hidden it.
        if (icon == null)
            root.findViewById<ImageView>(R.id.iv_gender).visibility = View.GONE
        else {
            root.findViewById<ImageView>(R.id.iv_gender).visibility = View.VISIBLE
            root.findViewById<ImageView>(R.id.iv_gender).setImageResource(icon)
        }
        // Tapping the avatar opens the author's profile, passing the id as the user_id extra.
        root.findViewById<ShapedImageView>(R.id.civ_avatar).setOnClickListener {
            val intent = Intent(activity, UserDetailActivity::class.java)
            intent.putExtra("user_id", data?.userId.toString())
            Route.route().nextControllerWithIntent(activity, UserDetailActivity::class.java.name, 0, intent)
        }
    }

    private fun initSceneInfo(root: View, data: RsTopic?) {
        // The friend-only badge appears only on the signed-in user's own topics marked
        // OPEN_TYPE_FRIEND. Friend-only topics by others show no badge.
        if (data?.openType != Const.Dynamic.OPEN_TYPE_FRIEND || data.userId.toString() != UserInfo.getUserId()) {
            root.findViewById<SuperTextView>(R.id.stv_open_friend).visibility = View.GONE

        } else {
            root.findViewById<SuperTextView>(R.id.stv_open_friend).visibility = View.VISIBLE
        }



        // The location row needs a non-null, non-zero locateSiteId, so a locateSiteId of 0 hides
        // it the same way null does.
        if (data != null && data.locateSiteId != null) {
            if (data.locateSiteId == 0) {
                root.findViewById<LinearLayout>(R.id.ll_locate_scene).visibility = View.GONE
            } else {
                root.findViewById<LinearLayout>(R.id.ll_locate_scene).visibility = View.VISIBLE
                root.findViewById<TextView>(R.id.tv_scene_name).text = data.siteName
                root.findViewById<SuperTextView>(R.id.stv_scene_type).text = data.typeName
                // The type badge fill colour is chosen from locateSiteType.
                root.findViewById<SuperTextView>(R.id.stv_scene_type).solid = SceneUtil.getSceneTypeSolid(root.context, data.locateSiteType)
            }
        } else {
            root.findViewById<LinearLayout>(R.id.ll_locate_scene).visibility = View.GONE
        }
        // The listener is set even when the row is hidden. A hidden view receives no taps, so only
        // topics with a site open the shop screen with the scene_id extra.
        root.findViewById<LinearLayout>(R.id.ll_locate_scene).setOnClickListener {
            val intent = Intent(activity, ShopDetailActivity::class.java)
            intent.putExtra("scene_id", data?.locateSiteId.toString())
            Route.route().nextControllerWithIntent(activity, ShopDetailActivity::class.java.name, 0, intent)
        }

    }

}
