/*
 * Shows the signed-in user's profile page: avatar, nickname, intro, gender icon, labels, a
 * horizontal list of users who focused on them, and up to two covers of their own posts. Header
 * and labels are read from the cached UserInfo, while the profile detail is requested through the
 * host MainActivity's doTask and comes back through the RefreshDataListener callbacks refreshData
 * and requestFailedHandle. Clicks route to other screens, and the avatar change chains two
 * results: an image pick with code 21, then a clip with code 22. After the clip the new icon is
 * saved locally and announced to chat contacts by command messages.
 */
package com.telvafen.scene.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.provider.MediaStore
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ActivityUtils
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMCmdMessageBody
import com.hyphenate.chat.EMMessage
import com.telvafen.scene.R
import com.telvafen.scene.adapter.BeFocusedUserAdapter
import com.telvafen.scene.base.Const
import com.telvafen.scene.base.Constant
import com.telvafen.scene.base.GlideApp
import com.telvafen.scene.base.HXHelper
import com.telvafen.scene.base.datahelper.FriendList
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.base.datahelper.UserList
import com.telvafen.scene.controller.ChatActivity
import com.telvafen.scene.controller.ClipPictureActivity
import com.telvafen.scene.controller.DynamicDetailActivity
import com.telvafen.scene.controller.FeedbackActivity
import com.telvafen.scene.controller.FlagSelectActivity
import com.telvafen.scene.controller.MainActivity
import com.telvafen.scene.controller.MyCareActivity
import com.telvafen.scene.controller.MyCoverActivity
import com.telvafen.scene.controller.MyQRCodeActivity
import com.telvafen.scene.controller.PublishDynamicActivity
import com.telvafen.scene.controller.SettingActivity
import com.telvafen.scene.controller.AccountEditActivity
import com.telvafen.scene.controller.UserDetailActivity
import com.telvafen.scene.db.SceneUser
import com.telvafen.scene.model.viewmodel.MainViewModel
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.scene.util.SceneUtil
import com.telvafen.taco.mvvm.Route
import com.telvafen.taco.tasktool.TaskToken

import kotlinx.android.synthetic.main.fragment_mine.*
import kotlinx.android.synthetic.main.view_user_new_flag.view.*

class MineFragment : Fragment(), MainActivity.RefreshDataListener {

    // Inflated root, kept so onActivityCreated can start a delayed transition on it.
    private var rootView : View? = null
    // Request code shared by both label entry points; a RESULT_OK with it rebuilds the label
    // chips, and it must stay distinct from 21 and 22 used by the avatar flow.
    private val MODIFY_MY_LABELS = 11
    // Host activity, null until onActivityCreated, so click handlers and doTask calls rely on that
    // having run; a host that is not a MainActivity makes the cast throw.
    private var activity : MainActivity? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_mine, container, false)
        return rootView
    }

    // The synthetic view properties only resolve once the view exists, so all setup runs here
    // after onCreateView.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity = getActivity() as MainActivity?
        TransitionManager.beginDelayedTransition(rootView as ViewGroup)
        initView()
        refreshUserInfo()
    }

    // Sends only the user id; the reply is handled in refreshData and a failure in
    // requestFailedHandle, and both stop the swipe spinner. With a null activity nothing is sent.
    private fun getMineDetail() {
        val map = HashMap<String, Any?>()
        map["userId"] = UserInfo.getUserId()
        activity?.doTask(SceneServiceMediator.SERVICE_GET_MINE_DETAIL, map, null, false)
    }

    // Labels come from cached user info, while the focused-user list starts empty and is filled
    // when the detail reply arrives.
    private fun initView() {
        initClick()
        refreshUserLabels()

        srl_refresh.setOnRefreshListener {
            getMineDetail()
        }

        // Horizontal and not reversed, so the first focused user is leftmost.
        erv_care_list.layoutManager = LinearLayoutManager(erv_care_list.context, LinearLayoutManager.HORIZONTAL, false)
        erv_care_list.adapter = BeFocusedUserAdapter(erv_care_list.context)
    }

    private fun initClick() {
        // Starts the avatar flow with any image from external media; the pick returns as request
        // code 21.
        civ_avatar.setOnClickListener {
            val intent = Intent(Intent.ACTION_PICK, null)
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            startActivityForResult(intent, Const.RequestCode.REQUEST_PICTURE_PICK)
        }
        ll_setting.setOnClickListener{
            Route.route().nextController(activity, SettingActivity::class.java.name, 0)
        }
        iv_header_bg.setOnClickListener{
            Route.route().nextController(activity, AccountEditActivity::class.java.name, 0)
        }
        ll_my_care.setOnClickListener{
            Route.route().nextController(activity, MyCareActivity::class.java.name, 0)
        }
        // Opens the same screen as my care but with the "fans" extra set to true.
        ll_my_fans.setOnClickListener{
            val intent = Intent(activity, MyCareActivity::class.java)
            intent.putExtra("fans", true)
            Route.route().nextControllerWithIntent(activity, MyCareActivity::class.java.name, 0, intent)
        }
        iv_qr_code.setOnClickListener{
            Route.route().nextController(activity, MyQRCodeActivity::class.java.name, 0)
        }
        // Opens the user detail screen with the own user id, routed from ActivityUtils' top
        // activity rather than the host field.
        ll_my_publish.setOnClickListener{
            val intent = Intent(activity, UserDetailActivity::class.java)
            intent.putExtra("user_id", UserInfo.getUserId())
            Route.route().nextControllerWithIntent(ActivityUtils.getTopActivity(), UserDetailActivity::class.java.name, 0, intent)
        }
        // Both label entries route from the fragment itself so the result reaches this fragment's
        // onActivityResult with MODIFY_MY_LABELS.
        ll_my_tag.setOnClickListener{
            Route.route().nextControllerWithIntent(this, FlagSelectActivity::class.java.name, MODIFY_MY_LABELS, Intent(activity, FlagSelectActivity::class.java))
        }
        iv_add_label.setOnClickListener{
            Route.route().nextControllerWithIntent(this, FlagSelectActivity::class.java.name, MODIFY_MY_LABELS, Intent(activity, FlagSelectActivity::class.java))
        }
        ll_feedback.setOnClickListener{
            Route.route().nextController(activity, FeedbackActivity::class.java.name, 0)
        }
        siv_add_publish.setOnClickListener{
            Route.route().nextController(activity, PublishDynamicActivity::class.java.name, 0)
        }
        ll_my_cover.setOnClickListener{
            Route.route().nextController(activity, MyCoverActivity::class.java.name, 0)
        }
    }

    // Repaints the header from cached UserInfo; a null user gets the fallback nickname and
    // whatever SceneUtil returns for null.
    private fun refreshUserInfo(tokenflag : String? = null) {
        val  user = UserInfo.getUserInfo()

        context?.let { GlideApp.with(it).load(user?.userIcon).into(civ_avatar) }
        tv_nickname.text = user?.nickName ?: "未知"
        tv_intro.text = SceneUtil.getIntroString(user)
        // A null icon hides the view instead of leaving an older icon showing.
        val genderIcon = SceneUtil.getUserGenderIcon(user?.gender)
        if(genderIcon == null) {
            iv_gender.visibility = View.GONE
        } else {
            iv_gender.visibility = View.VISIBLE
            iv_gender.setImageResource(genderIcon)
        }
    }

    // Rebuilds the chips from a comma-separated string. Example: "a,,b," splits to a, "", b, ""
    // and the filter keeps a and b, so two chips appear and the add button hides; a null user,
    // null labels or only commas leave just the add button.
    private fun refreshUserLabels() {
        val user = UserInfo.getUserInfo()

        TransitionManager.beginDelayedTransition(fl_user_tag)

        // Clearing first keeps repeated calls from duplicating chips.
        fl_user_tag.removeAllViews()
        val labels = user?.labels?.split(",")?.filter { it.isNotEmpty() }
        if(labels.isNullOrEmpty()) {
            iv_add_label.visibility = View.VISIBLE
        } else {
            iv_add_label.visibility = View.GONE
            for (label in labels) {
                fl_user_tag.addView(generateNewLabel(label))
            }
        }
    }


    // Inflates one chip with fl_user_tag as parent for its layout params but not attached, so the
    // caller adds it; the fill colour is chosen by SceneUtil from the label text, and margin,
    // padding, white text and size 12 are set here.
    private fun generateNewLabel(flag : String) : View {
        val view = LayoutInflater.from(activity).inflate(R.layout.view_user_new_flag, fl_user_tag, false)
        view.stv_flag.text = flag
        view.stv_flag.setSolid(SceneUtil.getLabelColor(flag))
        // Needs stv_flag's parent in the chip layout to be a ConstraintLayout, otherwise the cast
        // throws.
        val layoutParams =  view.stv_flag.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.bottomMargin = view.resources.getDimension(R.dimen.x15).toInt()
        view.stv_flag.setTextColor(Color.parseColor("#FFFFFF"))
        view.stv_flag.setPadding(view.resources.getDimension(R.dimen.x12).toInt(), view.resources.getDimension(R.dimen.x6).toInt(),
            view.resources.getDimension(R.dimen.x12).toInt(), view.resources.getDimension(R.dimen.x6).toInt())
        view.stv_flag.setTextSize(12f)
        return view
    }


    // Handles three results: 21 from the image pick, 22 from clipping, MODIFY_MY_LABELS from label
    // selection; results other than RESULT_OK are ignored.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        //修改头像的回调
        if (resultCode == Activity.RESULT_OK && requestCode == Const.RequestCode.REQUEST_PICTURE_PICK) {
            // Without returned data the flow stops here; without a uri in it the clip screen is
            // not opened either.
            if (data == null) return
            val intent = Intent(activity, ClipPictureActivity::class.java)
            intent.putExtra("clip_picture", data.data)
            // The clip screen gets the picked uri and the clip-and-upload action, and its result
            // comes back as code 22.
            intent.putExtra("clip_picture_action", ClipPictureActivity.ACTION_CLIP_AND_UPLOAD_USER)
            if(data.data != null) Route.route().nextControllerWithIntent(this, ClipPictureActivity::class.java.name, Const.RequestCode.REQUEST_PICTURE_CLIP, intent)
        } else if(resultCode == Activity.RESULT_OK && requestCode == Const.RequestCode.REQUEST_PICTURE_CLIP && data != null) {
            // The returned path is shown at once and written into the cached user, so later
            // refreshUserInfo calls keep the new icon.
            val picPath = data.getStringExtra("clip_picture_path")
            context?.let { GlideApp.with(it).load(picPath).into(civ_avatar)  }

            UserInfo.getUserInfo()?.let {
                it.userIcon = picPath
                UserInfo.saveUserInfo(it)
            }

            // Each friend gets a CMD message with action "action_modify_usericon" and the new path
            // under MSG_ATTR_USER_ICON, one message per username; a null list sends nothing.
            val friendList = FriendList.getFriendList()
            friendList?.let {
                for (user in it) {
                    val cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD)
                    val body = EMCmdMessageBody("action_modify_usericon")
                    cmdMsg.to = user.username
                    cmdMsg.addBody(body)
                    cmdMsg.setAttribute(Constant.MSG_ATTR_USER_ICON, picPath)
                    EMClient.getInstance().chatManager().sendMessage(cmdMsg)
                }
            }

            // The same message goes to every entry of UserList, so a user present in both lists
            // receives it twice.
            val userList = UserList.getUserList()
            userList?.let {
                for (user in it) {
                    val cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD)
                    val body = EMCmdMessageBody("action_modify_usericon")
                    cmdMsg.to = user.username
                    cmdMsg.addBody(body)
                    cmdMsg.setAttribute(Constant.MSG_ATTR_USER_ICON, picPath)
                    EMClient.getInstance().chatManager().sendMessage(cmdMsg)
                }
            }

        } else if(resultCode == Activity.RESULT_OK && requestCode == MODIFY_MY_LABELS) {
            refreshUserLabels()
        }

    }

    // Called by the host for finished tasks; only user modification and profile detail are
    // handled, other methods are ignored.
    override fun refreshData(token: TaskToken, presentModel: MainViewModel?) {
        // Re-saves the cached user as it stands and then repaints the header.
        if(token.method == SceneServiceMediator.SERVICE_MODIFY_USER) {
            val originUser = UserInfo.getUserInfo()
            if (originUser != null) UserInfo.saveUserInfo(originUser)
            refreshUserInfo(token.flag)
        } else if(token.method == SceneServiceMediator.SERVICE_GET_MINE_DETAIL) {
            // A null or empty list hides the section; otherwise the adapter's contents are
            // replaced, not appended to.
            val careList = presentModel?.boMine?.focusedUserList
            if(careList.isNullOrEmpty()) {
                cl_today_care.visibility = View.GONE
            } else {
                cl_today_care.visibility = View.VISIBLE
                val careListAdapter = erv_care_list.adapter as BeFocusedUserAdapter
                careListAdapter.clear()
                careListAdapter.addAll(careList)
            }

            // The service user is copied into a SceneUser for HXHelper.addUser, and the click
            // opens a chat with chatType 1 and that user's hx username; with no csUser the
            // listener is not set here.
            presentModel?.boMine?.csUser?.let { origin ->
                val user = SceneUser().apply {
                    userType = origin.userType
                    userIcon = origin.userIcon
                    username = origin.userName
                    userId = origin.userId
                    nickname = origin.nickName
                }
                HXHelper.addUser(user)

                ll_custom_user.setOnClickListener {
                    val intent = Intent(activity, ChatActivity::class.java)
                    intent.putExtra("chatType", 1)
                    intent.putExtra("userId", origin.hxUsername.toString())
                    Route.route().nextControllerWithIntent(activity, ChatActivity::class.java.name, 0, intent)
                }
            }

            // Keeps the first two topics with non-blank media and the first URL of each. Example:
            // media "", "u1,u2", "u3", "u4" give covers u1 and u3 with their ids, and u4 is
            // skipped because the cap is reached.
            val covers = ArrayList<String>()
            val topicIds = ArrayList<String>()
            presentModel?.boMine?.topicList?.forEach {
                if(covers.size < 2 && !it.topicMedias.isNullOrBlank()) {
                    covers.add(it.topicMedias.split(",")[0])
                    topicIds.add(it.topicId.toString())
                }
            }
            // covers.size can only be 0, 1 or 2 here; the add button stays visible unless both
            // slots are filled.
            when(covers.size) {
                0 -> {
                    //没发布
                    siv_publish_1.visibility = View.GONE
                    siv_publish_2.visibility = View.GONE
                    siv_add_publish.visibility = View.VISIBLE
                }
                1 -> {
                    //发布一个
                    siv_publish_1.visibility = View.VISIBLE
                    siv_publish_2.visibility = View.GONE
                    siv_add_publish.visibility = View.VISIBLE
                    // The image loads only while the host activity is set; the click listener is
                    // attached either way.
                    if(activity != null) GlideApp.with(activity!!).asBitmap().load(covers[0]).into(siv_publish_1)
                    siv_publish_1.setOnClickListener {
                        val intent = Intent(activity, DynamicDetailActivity::class.java)
                        intent.putExtra("topic_id", topicIds[0])
                        Route.route().nextControllerWithIntent(activity, DynamicDetailActivity::class.java.name, 0, intent)
                    }
                }
                2 -> {
                    siv_publish_1.visibility = View.VISIBLE
                    siv_publish_2.visibility = View.VISIBLE
                    siv_add_publish.visibility = View.GONE
                    if(activity != null) GlideApp.with(activity!!).asBitmap().load(covers[0]).into(siv_publish_1)
                    if(activity != null) GlideApp.with(activity!!).asBitmap().load(covers[1]).into(siv_publish_2)
                    siv_publish_1.setOnClickListener {
                        val intent = Intent(activity, DynamicDetailActivity::class.java)
                        intent.putExtra("topic_id", topicIds[0])
                        Route.route().nextControllerWithIntent(activity, DynamicDetailActivity::class.java.name, 0, intent)
                    }
                    siv_publish_2.setOnClickListener {
                        val intent = Intent(activity, DynamicDetailActivity::class.java)
                        intent.putExtra("topic_id", topicIds[1])
                        Route.route().nextControllerWithIntent(activity, DynamicDetailActivity::class.java.name, 0, intent)
                    }
                }
            }

            // The spinner stops only after the whole reply has been applied.
            srl_refresh.isRefreshing = false
        }
    }

    // Only a failed detail request stops the spinner; other failures are ignored here.
    override fun requestFailedHandle(token: TaskToken, errorCode: Int, errorMsg: String) {
        if(token.method == SceneServiceMediator.SERVICE_GET_MINE_DETAIL) {
            srl_refresh.isRefreshing = false
        }
    }


    // Showing the fragment refetches the detail; hiding it runs onPause, which resets the scroll.
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if(!hidden) {
            getMineDetail()
        } else {
            onPause()
        }
    }

    override fun onPause() {
        // Scrolls back to the top each time the fragment pauses or is hidden, so it reopens at the
        // top.
        sv_root.scrollTo(0, 0)
        super.onPause()
    }

    // Repaints the header from cache on return, such as after the account edit screen, without a
    // server call.
    override fun onResume() {
        super.onResume()
        refreshUserInfo()
    }

}
