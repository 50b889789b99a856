/*
 * Shows another user's profile: it loads that user's card for the user_id extra, fills in the
 * header and tag row, and pages their dynamics into a list. It also offers follow, friend and
 * blacklist actions. Requests go through BaseActivity.doTask. Those sent without a callback come
 * back in refreshData, which reads the card from UserDetailViewModel and uses the token flag
 * loadMoreType to tell an appended page from the first load. The scroll listener and refreshData
 * both change pageNum, and getParam reads it. Blacklist and follow requests carry their own
 * TaskCallBack and update the local Blacklist cache or the card's isFocus.
 */
package com.telvafen.scene.controller

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.core.widget.NestedScrollView
import com.blankj.utilcode.util.Utils
import com.coorchice.library.SuperTextView
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.exceptions.HyphenateException
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.kongzue.dialog.v3.BottomMenu
import com.kongzue.dialog.v3.MessageDialog
import com.kongzue.dialog.v3.TipDialog
import com.kongzue.dialog.v3.WaitDialog
import com.wanglu.photoviewerlibrary.OnLongClickListener
import com.wanglu.photoviewerlibrary.PhotoViewer
import com.telvafen.scene.R
import com.telvafen.scene.base.Const
import com.telvafen.scene.adapter.DynamicsAdapter
import com.telvafen.scene.base.GlideApp
import com.telvafen.scene.base.HXHelper
import com.telvafen.scene.base.datahelper.Blacklist
import com.telvafen.scene.base.datahelper.FriendList
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.base.datahelper.UserList
import com.telvafen.scene.db.SceneUser
import com.telvafen.scene.model.BoVcard
import com.telvafen.scene.model.viewmodel.UserDetailViewModel
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.scene.util.SceneUtil
import com.telvafen.scene.widget.KeyboardHidingInputDialog
import com.telvafen.scene.widget.KToast
import com.telvafen.scene.widget.AnyThreadTipDialog
import com.telvafen.scene.widget.layoutmanger.ScrollLinearLayoutManager
import com.telvafen.taco.mvvm.BaseActivity
import com.telvafen.taco.mvvm.Route
import com.telvafen.taco.networkservice.ServiceResponse
import com.telvafen.taco.tasktool.TaskCallBack
import com.telvafen.taco.tasktool.TaskToken
import com.telvafen.taco.utils.BitmapUtil
import com.telvafen.taco.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_user_detail.*
import java.util.ArrayList
import java.util.HashMap

class UserDetailActivity : BaseActivity() {

  /**
   * These labels are both shown in the BottomMenu and compared against the tapped text in
   * showUserAction, so editing one string changes its display and its dispatch together.
   */
  val REMOVE_BLACKLIST = "移除黑名单"
  val ADD_BLACKLIST = "加入黑名单"
  val REMOVE_FRIEND = "删除好友"

  /**
   * Read from the launching Intent on first access; it is null when the extra is missing, which
   * getUserDetail checks before sending any request.
   */
  val userId by lazy {
    intent.getStringExtra("user_id")
  }
  /**
   * Page of dynamics to request next. The scroll listener increments it before each load-more
   * request, and a first-page response resets it to 1.
   */
  var pageNum = 1
  /**
   * Whether the scroll listener may ask for the next page: set when a page of 20 arrives, cleared
   * while a load-more request is out and once a short page shows the last one.
   */
  var canLoadMore = false
  /**
   * Passed as the task flag on load-more requests so refreshData appends the page instead of
   * rebuilding the screen.
   */
  val loadMoreType = "loadMore"

  /**
   * Order matters: initViews creates the list adapter that refreshData casts and fills, so it must
   * run before getUserDetail starts the first request.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_user_detail)
    initViews()
    initClick()
    getUserDetail()
  }

  /**
   * A null or empty user_id only shows an error tip. Otherwise page pageNum (1 at start) is
   * requested without a callback, so the result is handled in refreshData.
   */
  private fun getUserDetail() {
    if (userId.isNullOrEmpty())
      AnyThreadTipDialog.show(this, "该用户不存在", TipDialog.TYPE.ERROR)
    else
      doTask(SceneServiceMediator.SERVICE_GET_VCARD, getParam(pageNum))
  }

  private fun initClick() {
    tv_back.setOnClickListener {
      onBackPressed()
    }
  }

  //更多操作菜单
  private fun showUserAction(card: BoVcard?) {
    // The menu depends on current state. Non-friends get only the blacklist toggle, while friends
    // also get friend deletion; for example, a friend who is not blacklisted sees [REMOVE_FRIEND,
    // ADD_BLACKLIST].
    if (card == null) return
    // friend and inBlacklist are captured when the menu opens; the tap handler below uses these
    // values and does not look them up again.
    val friend = FriendList.isFriend(card.userId!!)
    val inBlacklist = Blacklist.inBlacklist(card.userId!!)
    val menuItems = if (!friend) arrayOf(if (inBlacklist) REMOVE_BLACKLIST else ADD_BLACKLIST) else
      arrayOf(REMOVE_FRIEND, if (inBlacklist) REMOVE_BLACKLIST else ADD_BLACKLIST)
    BottomMenu.show(this, menuItems) { s, _ ->
      if (s == ADD_BLACKLIST) {
        if (card.userId == null)
          KToast.warningToast(this, "好友账号异常", Gravity.CENTER)
        else if (friend)
          // Blacklisting a friend asks for confirmation first; the request is sent only from the
          // OK handler, after the dialog is dismissed.
          MessageDialog.show(this, ADD_BLACKLIST, "tip:该用户是你好友，加入黑名单后将从通讯录中移除该好友,是否加入黑名单", "加入黑名单", "取消")
              .setOnOkButtonClickListener { baseDialog, _ ->
                baseDialog.doDismiss()
                addBlacklistRequest(card)
                true
              }
        else
          addBlacklistRequest(card)
      } else if (s == REMOVE_BLACKLIST) {
        if (card.userId == null)
          KToast.warningToast(this, "好友账号异常", Gravity.CENTER)
        else {
          // Same request shape as addBlacklistRequest: the current user is fromUserId and the
          // viewed user is toUserId.
          val map = HashMap<String, String>()
          map["fromUserId"] = UserInfo.getUserId()
          map["toUserId"] = card.userId!!.toString()
          doTask(SceneServiceMediator.SERVICE_DELETE_BLACKLIST, map, object : TaskCallBack {
            override fun <T : Any?> success(response: ServiceResponse<T>?) {
              AnyThreadTipDialog.show(this@UserDetailActivity, "移除成功", TipDialog.TYPE.SUCCESS)
              // The local blacklist cache changes only after the server confirms, so a failed
              // request leaves the next menu unchanged.
              Blacklist.deleteBlacklist(card.userId)
            }

            override fun fail(token: TaskToken?) {
              AnyThreadTipDialog.show(this@UserDetailActivity, "移除失败", TipDialog.TYPE.ERROR)
            }
          })
        }
      } else if (s == REMOVE_FRIEND) {
        // Asks for confirmation, then deletes the contact through the Hyphenate contact manager
        // using the card's hxUsername.
        MessageDialog.show(this, REMOVE_FRIEND, "删除好友将会清空与该好友的聊天记录，是否确认要删除该好友", "确认删除", "取消")
            .setOnOkButtonClickListener { baseDialog, _ ->
              if (card.hxUsername == null || card.userId == null)
                KToast.warningToast(this, "好友账号异常", Gravity.CENTER)
              else {
                WaitDialog.show(this, "删除中...")
                EMClient.getInstance().contactManager().aysncDeleteContact(card.hxUsername, object : EMCallBack {
                  override fun onSuccess() {
                    // The success path moves to the UI thread before touching views.
                    // initAddFriendButton re-checks FriendList to pick the button's label and
                    // action.
                    runOnUiThread {
                      initAddFriendButton(false, card)
                      AnyThreadTipDialog.show(this@UserDetailActivity, "删除成功", TipDialog.TYPE.SUCCESS)
                    }
                  }

                  override fun onProgress(progress: Int, status: String?) {

                  }

                  override fun onError(code: Int, error: String?) {
                    runOnUiThread { AnyThreadTipDialog.show(this@UserDetailActivity, "删除失败", TipDialog.TYPE.ERROR) }
                  }
                })
              }
              // The dialog is dismissed in both branches, whether the deletion started or the
              // account fields were missing.
              baseDialog.doDismiss()
              true
            }
      }
    }
  }

  /**
   * On success, a Blacklist entry is cached with fromUserId parsed by toInt; a non-numeric current
   * user id would throw NumberFormatException here.
   */
  fun addBlacklistRequest(card: BoVcard) {
    val map = HashMap<String, String>()
    map["fromUserId"] = UserInfo.getUserId()
    map["toUserId"] = card.userId!!.toString()
    doTask(SceneServiceMediator.SERVICE_ADD_BLACKLIST, map, object : TaskCallBack {
      override fun <T : Any?> success(response: ServiceResponse<T>?) {
        AnyThreadTipDialog.show(this@UserDetailActivity, "添加黑名单成功", TipDialog.TYPE.SUCCESS)
        val blacklist = com.telvafen.scene.model.Blacklist()
        blacklist.fromUserId = UserInfo.getUserId().toInt()
        blacklist.toUserId = card.userId
        blacklist.hxUsername = card.hxUsername
        Blacklist.addBlacklist(blacklist)
      }

      override fun fail(token: TaskToken?) {
        AnyThreadTipDialog.show(this@UserDetailActivity, "添加黑名单失败", TipDialog.TYPE.ERROR)
      }
    })
  }

  /**
   * The page size is fixed at 20, the same number refreshData uses to decide the last page. For
   * example, pageNum 3 produces pageNum "3" and pageSize "20".
   */
  private fun getParam(pageNum: Int): HashMap<String, String> {
    val param = HashMap<String, String>()
    param["pageNum"] = pageNum.toString()
    param["pageSize"] = Const.Api.PAGE_SIZE.toString()
    param["fromUserId"] = UserInfo.getUserId()
    param["userId"] = userId.toString()
    return param
  }

  private fun initViews() {
    // A scroll event that ends at the bottom, while more pages may exist and none is loading, sends
    // the next page with flag loadMoreType and no callback. Because pageNum is incremented first,
    // getParam asks for the following page.
    nsv_detail.setOnScrollChangeListener { v, _, _, _, _ ->
      if (canLoadMore && isScrollToBottom(v as? NestedScrollView)) {
        canLoadMore = false
        pageNum++
        doTask(SceneServiceMediator.SERVICE_GET_VCARD, getParam(pageNum), null, loadMoreType, false)
      }
    }
    //动态列表初始化
    erv_user_dynamics.apply {
      //禁止滚动，让外层nestedScrollView滚动
      layoutManager = ScrollLinearLayoutManager(context).apply {
        canVerticalScroll = false
      }
      //适配器初始化
      adapter = DynamicsAdapter(this@UserDetailActivity).apply {
        this.setNoMore(R.layout.load_nomore)
        // Paging is driven by the nsv_detail scroll listener above, not by this listener. stopMore
        // in refreshData switches the footer to load_nomore.
        this.setMore(R.layout.load_more, object : RecyclerArrayAdapter.OnLoadMoreListener {
          override fun onLoadMore() {

          }
        })
      }
    }
  }

  /**
   * 判断NestedScrollView是否已滚动到底部
   */
  private fun isScrollToBottom(nestedScrollView: NestedScrollView?): Boolean {
    // Compares the content height with the scrolled offset plus the viewport height. For example,
    // a 2000 px child, an 800 px viewport and scrollY 1200 give 2000 <= 2000, so true. A null view
    // gives false.
    var toBottom = false
    if (null != nestedScrollView) {
      //已滚动的高度
      val scrollY = nestedScrollView.scrollY
      //获取NestedScrollView的childAt(0)
      val childAt: View = nestedScrollView.getChildAt(0)
      if (childAt.height <= scrollY + nestedScrollView.height) {
        toBottom = true
      }
    }
    return toBottom
  }


  /**
   * Dispatches on token.method. For SERVICE_GET_VCARD the data comes from the shared
   * UserDetailViewModel, not from the token.
   */
  override fun refreshData(token: TaskToken?) {
    when (token?.method) {
      SceneServiceMediator.SERVICE_GET_VCARD -> {
        val userDetail = (baseViewModel as UserDetailViewModel).userDetail
        if (userDetail != null) {
          val loadMore = token?.flag == loadMoreType
          canLoadMore = (userDetail.topicList?.size ?: 0) >= Const.Api.PAGE_SIZE
          // A load-more page is appended. A null or empty page, or fewer than 20 items, stops
          // further loading; for example, 13 topics are added and then stopMore is called.
          if (loadMore) {
            val adapter = erv_user_dynamics.adapter as DynamicsAdapter
            val topicList = userDetail.topicList
            if (topicList.isNullOrEmpty())
              adapter.stopMore()
            else {
              adapter.addAll(topicList)
              if (topicList.size < Const.Api.PAGE_SIZE)
                adapter.stopMore()
            }
          } else {
            // The first-load path resets paging, rebuilds the header, replaces the list and sets
            // up the buttons. myself compares the user id strings so both buttons are hidden on
            // your own profile.
            pageNum = 1
            val myself = UserInfo.getUserId() == userDetail.userId.toString()
            refreshUserInfo(userDetail)
            val adapter = erv_user_dynamics.adapter as DynamicsAdapter
            val topicList = userDetail.topicList
            if (topicList.isNullOrEmpty())
              adapter.stopMore()
            else {
              adapter.clear()
              adapter.addAll(topicList)
              if (topicList.size < Const.Api.PAGE_SIZE)
                adapter.stopMore()
            }
            initCareButton(myself, userDetail)
            initAddFriendButton(myself, userDetail)
          }
        }
      }
      SceneServiceMediator.SERVICE_DELETE_FOCUS -> {
        KToast.successToast(this, "取消关注", Gravity.CENTER)
      }
      SceneServiceMediator.SERVICE_ADD_BLACKLIST -> {
        KToast.successToast(this, "加入黑名单成功", Gravity.CENTER)
      }
      SceneServiceMediator.SERVICE_DELETE_MY_TOPIC -> {
        // token.flag carries the list position to remove and is parsed with toInt; a null flag
        // skips the removal.
        KToast.successToast(this, "删除成功", Gravity.CENTER)
        (token.flag?.let {
          val adapter = erv_user_dynamics.adapter as DynamicsAdapter
          adapter.remove(it.toInt())
        })
      }
      else -> {

      }
    }
    // The base handling runs for every method after the screen-specific updates.
    super.refreshData(token)
  }

  override fun requestFailedHandle(token: TaskToken?, errorCode: Int, errorMsg: String?) {
    super.requestFailedHandle(token, errorCode, errorMsg)
    // A failed load-more gives its page back, so the next scroll to the bottom asks for it again.
    if (token?.flag == loadMoreType) {
      pageNum--
      canLoadMore = true
    }
  }

  // 初始化封面轮播条的点击事件
  fun initCoverClick(card: BoVcard, position: Int) {
    // The viewer gets the URLs of all cover images, opens at the tapped position and anchors on
    // mz_banner. A long press saves the image at the viewer's current page, indexed into the same
    // list.
    val list = ArrayList(card.imageList.map { item -> item.imageUrl })
    PhotoViewer.setData(list)
        .setCurrentPage(position)
        .setImgContainer(mz_banner)
        .setShowImageViewInterface(object : PhotoViewer.ShowImageViewInterface {
          override fun show(iv: ImageView, url: String) {
            GlideApp.with(this@UserDetailActivity)
                .load(url)
                .placeholder(null)
                .into(iv)
          }
        })
        .setOnLongClickListener(object : OnLongClickListener {
          override fun onLongClick(view: View) {
            BottomMenu.show(this@UserDetailActivity, arrayOf("保存图片到本地"))
            { s, _ ->
              if (s == "保存图片到本地") {
                BitmapUtil.saveFile(list[PhotoViewer.getCurrentPage()], this@UserDetailActivity)
              }
            }
          }
        }).start(this)
  }

  private fun initAvatarClick(card: BoVcard) {
    civ_avatar.setOnClickListener {
      // Opens a single-image viewer for card.userIcon anchored on the avatar, with the same Glide
      // loading and long-press save menu as the cover viewer.
      PhotoViewer.setCurrentPage(0).setClickSingleImg(card.userIcon, civ_avatar).setShowImageViewInterface(object : PhotoViewer.ShowImageViewInterface {
        override fun show(iv: ImageView, url: String) {
          GlideApp.with(this@UserDetailActivity)
              .load(url)
              .placeholder(null)
              .into(iv)
        }
      }).setOnLongClickListener(object : OnLongClickListener {
        override fun onLongClick(view: View) {
          BottomMenu.show(this@UserDetailActivity, arrayOf("保存图片到本地"))
          { s, _ ->
            if (s == "保存图片到本地") {
              BitmapUtil.saveFile(card.userIcon, this@UserDetailActivity)
            }
          }
        }
      }).start(this)
    }
  }

  private fun initUserBgClick(card: BoVcard) {
    riv_user_bg.setOnClickListener {
      // Same viewer setup as the avatar, but anchored on riv_user_bg. It shows and saves
      // card.userIcon, the same URL refreshUserInfo loads into that view.
      PhotoViewer.setCurrentPage(0).setClickSingleImg(card.userIcon, riv_user_bg).setShowImageViewInterface(object : PhotoViewer.ShowImageViewInterface {
        override fun show(iv: ImageView, url: String) {
          GlideApp.with(this@UserDetailActivity)
              .load(url)
              .placeholder(null)
              .into(iv)
        }
      }).setOnLongClickListener(object : OnLongClickListener {
        override fun onLongClick(view: View) {
          BottomMenu.show(this@UserDetailActivity, arrayOf("保存图片到本地"))
          { s, _ ->
            if (s == "保存图片到本地") {
              BitmapUtil.saveFile(card.userIcon, this@UserDetailActivity)
            }
          }
        }
      }).start(this)
    }
  }

  /**
   * Your own profile hides the button. A user found in FriendList gets a send-message button that
   * routes to ChatActivity with chatType 1 and the hxUsername. Anyone else gets an add-friend
   * button in a different color.
   */
  fun initAddFriendButton(myself: Boolean, card: BoVcard) {
    if (myself)
      stv_add_friend.visibility = View.GONE
    else {
      stv_add_friend.visibility = View.VISIBLE
      if (FriendList.getFriendById(card.userId) != null) {
        stv_add_friend.solid = Color.parseColor("#778EF8")
        stv_add_friend.text = "发送消息"
        stv_add_friend.setOnClickListener {
          val intent = Intent(this, ChatActivity::class.java)
          intent.putExtra("chatType", Const.Chat.CHATTYPE_SINGLE)
          intent.putExtra("userId", card.hxUsername)
          Route.route().nextControllerWithIntent(this,
              ChatActivity::class.java.name, 0, intent)
        }
      } else {
        stv_add_friend.solid = Color.parseColor("#FF5480")
        stv_add_friend.text = "加为好友"
        stv_add_friend.setOnClickListener {
          // A blacklisted user must be removed from the blacklist first; the warning stays for
          // 1500 ms.
          if (Blacklist.inBlacklist(card.userId!!)) {
            AnyThreadTipDialog.show(this, "请先将用户移除黑名单", TipDialog.TYPE.WARNING).setTipTime(1500)
          } else {
            val dialog = KeyboardHidingInputDialog.show(this, "添加备注", "请输入添加好友的原因", "确认", "取消")
                .setOkButton { baseDialog, _, msg ->
                  Thread(Runnable {
                    try {
                      EMClient.getInstance().contactManager().addContact(card.hxUsername, msg)
                    } catch (e: HyphenateException) {
                      runOnUiThread {
                        baseDialog.doDismiss()
                        AnyThreadTipDialog.show(this@UserDetailActivity, "发送失败", TipDialog.TYPE.ERROR)
                      }
                      return@Runnable
                    }
                    runOnUiThread {
                      baseDialog.doDismiss()
                      ToastUtils.show(this@UserDetailActivity, "好友请求已发送,等待对方验证")
                    }
                  }).start()
                  true
                }
            // The input is prefilled with an introduction built from your own nickname, or with a
            // fixed phrase when there is no nickname.
            dialog.inputText = UserInfo.getUserInfo()?.nickName?.let {
              "我是$it"
            } ?: "相遇是缘"
          }
        }
      }
    }
  }

  /**
   * Follow toggling is optimistic: isFocus and the icon change at once, then the add or delete
   * focus request is sent with focusType "2". On failure, isFocus is restored and the method calls
   * itself to redraw and rebind. Only isFocus == 1 counts as followed.
   */
  fun initCareButton(myself: Boolean, card: BoVcard) {
    if (myself)
      iv_care.visibility = View.GONE
    else {
      iv_care.visibility = View.VISIBLE
      iv_care.setImageResource(if (card.isFocus != 1) R.mipmap.ic_care else R.mipmap.ic_care_2)
      iv_care.setOnClickListener {
        if (card.isFocus != 1) {
          card.isFocus = 1
          iv_care.setImageResource(R.mipmap.ic_care_2)
          val map = HashMap<String, String>()
          map["userId"] = UserInfo.getUserId()
          map["focusType"] = Const.Focus.FOCUS_TYPE_USER
          map["relationId"] = card.userId.toString()
          doTask(SceneServiceMediator.SERVICE_ADD_FOCUS, map, object : TaskCallBack {
            override fun <T : Any?> success(response: ServiceResponse<T>?) {
            }

            override fun fail(token: TaskToken?) {
              card.isFocus = 0
              initCareButton(myself, card)
            }
          })
        } else {
          card.isFocus = 0
          iv_care.setImageResource(R.mipmap.ic_care)
          val map = HashMap<String, String>()
          map["userId"] = UserInfo.getUserId()
          map["focusType"] = Const.Focus.FOCUS_TYPE_USER
          map["relationId"] = card.userId.toString()
          doTask(SceneServiceMediator.SERVICE_DELETE_FOCUS, map, object : TaskCallBack {
            override fun <T : Any?> success(response: ServiceResponse<T>?) {
            }

            override fun fail(token: TaskToken?) {
              card.isFocus = 1
              initCareButton(myself, card)
            }
          })
        }
      }
    }
  }

  private fun refreshUserInfo(card: BoVcard?) {
    if (card != null) {
      // A null imageList counts as 0 images. With at least one image, the banner shows and
      // riv_user_bg becomes INVISIBLE, keeping its space. Otherwise the banner is GONE and the
      // background shows userIcon.
      if ((card.imageList?.size ?: 0) >= 1) {
        mz_banner.visibility = View.VISIBLE
        riv_user_bg.visibility = View.INVISIBLE
        mz_banner.setBannerPageClickListener { view, position ->
          view.setOnClickListener {
            initCoverClick(card, position)
          }
        }
        mz_banner.setPages(card.imageList
        ) { BannerItemViewHolder() }
        // After this, onResume and onPause restart and pause the banner whenever it is visible.
        mz_banner.start()
      } else {
        mz_banner.visibility = View.GONE
        riv_user_bg.visibility = View.VISIBLE
        initUserBgClick(card)
        GlideApp.with(this)
            .load(card.userIcon)
            .into(riv_user_bg)
      }
      //头像
      GlideApp.with(this)
          .load(card.userIcon)
          .into(civ_avatar)
      initAvatarClick(card)
      //昵称
      tv_user_name.text = card.nickName
      //粉丝数
      tv_care_count.text = "粉丝数: ${card.likeNumber ?: 0}人"
      //个人介绍
      tv_user_intro.text = "签名: ${card.sign ?: Utils.getApp().getString(R.string.no_intro)}"
      //其他信息
      tv_user_gender.text = SceneUtil.getUserOtherInfoString(card)
      // The more-actions menu is hidden on your own profile, so showUserAction only ever opens for
      // other users.
      if (UserInfo.getUserId() == card.userId.toString()) {
        iv_more.visibility = View.GONE
      } else {
        iv_more.visibility = View.VISIBLE
        iv_more.setOnClickListener {
          showUserAction(card)
        }
      }
      //性别
      val icon = SceneUtil.getUserGenderIcon(card.gender)
      if (icon == null) {
        iv_gender.visibility = View.GONE
      } else {
        iv_gender.visibility = View.VISIBLE
        iv_gender.setImageResource(icon)
      }

      //标签
      ll_user_tag.removeAllViews()
      // labels is comma-separated, and blank pieces are skipped; for example, "a,,b" adds two
      // tags. The container is cleared first so a refresh doesn't duplicate tags.
      card.labels?.let {
        val tags = it.split(",")
        for (str in tags) {
          if (!str.isBlank())
            ll_user_tag.addView(generateFlagView(str))
        }
      }
      //同步用户信息到HXHelper
      val hxUser = UserList.getUserById(card.userId)
      // Only users already in UserList are pushed to HXHelper with fresh nickname, icon and ids;
      // unknown users are not added here.
      if (hxUser != null) {
        val sceneUser = SceneUser()
        sceneUser.nickname = card.nickName
        sceneUser.userIcon = card.userIcon
        sceneUser.username = card.userName
        sceneUser.userId = card.userId
        sceneUser.userType = card.userType
        HXHelper.updateUser(sceneUser)
      }
    }
  }

  /**
   * 生成标签
   */
  private fun generateFlagView(flag: String): View {
    // Inflated with hsv_user_tag as parent for layout params but not attached; the caller adds the
    // view to ll_user_tag.
    val flagView = LayoutInflater.from(this).inflate(R.layout.view_user_detail_flag, hsv_user_tag, false)
    val flagText = flagView.findViewById<SuperTextView>(R.id.stv_flag)
    flagText.text = flag
    return flagView
  }

  override fun onResume() {
    super.onResume()
    // Banner autoplay follows the activity lifecycle, but only while the banner is shown. When
    // there are no cover images the banner stays GONE and is never started.
    if (mz_banner.visibility == View.VISIBLE)
      mz_banner.start()
  }

  override fun onPause() {
    super.onPause()
    if (mz_banner.visibility == View.VISIBLE)
      mz_banner.pause()
  }
}
