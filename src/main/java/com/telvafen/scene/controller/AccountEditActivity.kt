/*
 * Shows and edits the signed-in user's profile: nickname, signature, birthday with the age and
 * star sign derived from it, and a grid of up to nine profile pictures. Text and date edits go
 * through doTask to the modify-user service. The pending values wait in fields and are copied into
 * the cached UserInfo only when refreshData sees that service's token, after which the labels are
 * redrawn. The picture grid starts with empty slots and is rebuilt once "getImageList" returns.
 * Tapping an empty slot picks a gallery image, sends it to ClipPictureActivity to crop and upload,
 * and reloads the list when that activity returns.
 */
package com.telvafen.scene.controller

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMCmdMessageBody
import com.hyphenate.chat.EMMessage
import com.kongzue.dialog.v3.TipDialog
import com.telvafen.scene.R
import com.telvafen.scene.adapter.AccountNineImageAdapter
import com.telvafen.scene.base.Const
import com.telvafen.scene.base.Constant
import com.telvafen.scene.base.datahelper.FriendList
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.base.datahelper.UserList
import com.telvafen.scene.model.viewmodel.AccountImageViewModel
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.scene.util.SceneUtil
import com.telvafen.scene.widget.KeyboardHidingInputDialog
import com.telvafen.scene.widget.AnyThreadTipDialog
import com.telvafen.scene.widget.ninegridlayout.NineGridLayout
import com.telvafen.taco.mvvm.BaseActivity
import com.telvafen.taco.mvvm.Route
import com.telvafen.taco.networkservice.ServiceResponse
import com.telvafen.taco.tasktool.TaskCallBack
import com.telvafen.taco.tasktool.TaskToken
import com.telvafen.taco.utils.ToastUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class AccountEditActivity : BaseActivity() {

  var currentSelect: Pair<String, Int>? = null
  /**
   * Pending edits. Each one is set just before its request and applied to the cached profile by
   * refreshData whenever a modify-user token arrives, as long as it is non-null.
   */
  var selectDate: Date? = null
  var inputNickname: String? = null
  var inputIntro: String? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_account_edit)

    // The views are built with placeholder slots first, so the grid already exists when the
    // asynchronous image list replaces its adapter.
    initViews()
    getUserPictureList()
  }

  private fun getUserPictureList() {
    // Asks for the first page of up to 20 images. The result comes back through refreshData under
    // the method name "getImageList".
    doTask(
      "getImageList", hashMapOf(
        "pageSize" to Const.Api.PAGE_SIZE.toString(),
        "pageNum" to Const.Api.PAGE_NUM_START.toString(),
        "userId" to UserInfo.userId
      )
    )
  }

  private fun initViews() {
    refreshUserInfo()
    initPicture()
    initClick()
  }

  private fun initPicture() {
    val nineGrid = findViewById<NineGridLayout>(R.id.ngl_history_icon)
    val tempArray = ArrayList<String>()
    // Empty URLs make every slot render as blank until the server list arrives.
    for (i in 0..8) {
      tempArray.add("")
    }

    val mAdapter = AccountNineImageAdapter(tempArray)
    mAdapter.itemClearClick = {
    }

    // A long press switches the adapter into clear mode and redraws the grid so the slots can be
    // deleted.
    mAdapter.itemLongClick = {
      mAdapter.enableClear = true
      mAdapter.notifyDataSetChange(findViewById(R.id.ngl_history_icon))
    }

    nineGrid.setNineGridAdapter(mAdapter)
  }

  private fun initClick() {
    findViewById<ImageView>(R.id.tv_back).setOnClickListener { onBackPressed() }
    findViewById<LinearLayout>(R.id.ll_account_nickname).setOnClickListener {
      KeyboardHidingInputDialog.show(
        this@AccountEditActivity, "修改昵称", "请输入你要修改的昵称", "确定", "取消"
      ).setOkButton { baseDialog, v, inputStr ->
        if (inputStr.isBlank()) {
          ToastUtils.show(this@AccountEditActivity, "用户昵称不能为空")
        } else {
          //向服务器请求修改用户信息
          inputNickname = inputStr
          // The name is kept in a field so the success callback can broadcast it and refreshData
          // can store it locally.
          val params = hashMapOf(
            "userId" to UserInfo.userId,
            "nickName" to inputStr
          )
          doTask(SceneServiceMediator.SERVICE_MODIFY_USER, params, object : TaskCallBack {
            override fun <T> success(response: ServiceResponse<T>?) {
              //通知好友列表和用户列表中的用户更新昵称
              FriendList.getFriendList()?.forEach { friend ->
                val cmdMessage = EMMessage.createSendMessage(EMMessage.Type.CMD)
                // On success, a command message with action "action_modify_nickname" carries the
                // new name as an attribute. It goes to every entry in the cached friend list and
                // user list. A null list sends nothing, and someone who appears in both lists
                // receives two messages.
                val cmdBody = EMCmdMessageBody("action_modify_nickname")
                cmdMessage.to = friend.username
                cmdMessage.addBody(cmdBody)
                cmdMessage.setAttribute(Constant.MSG_ATTR_NICK_NAME, inputNickname)
                EMClient.getInstance().chatManager()
                  .sendMessage(cmdMessage)
              }

              UserList.getUserList()?.forEach { user ->
                val cmdMessage = EMMessage.createSendMessage(EMMessage.Type.CMD)
                val cmdBody = EMCmdMessageBody("action_modify_nickname")
                cmdMessage.to = user.username
                cmdMessage.addBody(cmdBody)
                cmdMessage.setAttribute(Constant.MSG_ATTR_NICK_NAME, inputNickname)
                EMClient.getInstance().chatManager()
                  .sendMessage(cmdMessage)
              }
            }

            override fun fail(token: TaskToken?) {
              // A rejected name must not reach the profile that a later change saves.
              inputNickname = null
            }
          })
          // The dialog closes as soon as the request is queued. It does not wait for the server's
          // answer.
          baseDialog.doDismiss()
        }
        true
      }
    }

    findViewById<LinearLayout>(R.id.ll_account_intro).setOnClickListener {
      KeyboardHidingInputDialog.show(
        this@AccountEditActivity, "修改签名", "请输入你要修改的签名(6-20)字内", "确定", "取消"
      ).setOkButton { baseDialog, v, inputStr ->
        if (inputStr.isBlank()) {
          AnyThreadTipDialog.show(this, "用户签名不能为空", TipDialog.TYPE.WARNING)
        } else {
          // The trimmed length must be between 6 and 20 inclusive. For example, "  abcde  " trims
          // to 5 characters and is rejected. The untrimmed string is what gets sent and stored.
          if (inputStr.trim().length < 6 || inputStr.trim().length > 20) {
            AnyThreadTipDialog.show(
              this,
              "签名不能少于6或大于20个字符",
              TipDialog.TYPE.WARNING
            ).setTipTime(1500)
          } else {
            //向服务器请求修改用户信息
            inputIntro = inputStr
            val params = hashMapOf(
              "userId" to UserInfo.userId,
              "sign" to inputStr
            )
            // No callback is passed, so the outcome is handled in refreshData's modify-user
            // branch, which writes inputIntro.
            doTask(
              SceneServiceMediator.SERVICE_MODIFY_USER,
              params
            )
            baseDialog.doDismiss()
          }
        }
        true
      }
    }

    findViewById<LinearLayout>(R.id.ll_account_birthday).setOnClickListener {
      val listener = OnTimeSelectListener { date, v ->
        //只能选择比当前时间早的日期
        if (date.before(Date()))
        //向服务器请求修改生日
        {
          // Only dates strictly before now are accepted. The birthday is sent as epoch
          // milliseconds in string form.
          selectDate = date
          val params = HashMap<String, String>()
          params.put("userId", UserInfo.userId)
          params.put("birthday", date.time.toString())
          doTask(SceneServiceMediator.SERVICE_MODIFY_USER, params)
        } else {
          AnyThreadTipDialog.show(this, "出生日期不能超过当前时间", TipDialog.TYPE.WARNING)
            .setTipTime(1500)
        }
      }

      val builder = TimePickerBuilder(this@AccountEditActivity, listener)
      //设置选中时间
      val selectTime = Calendar.getInstance()
      // The picker opens on the stored birthday, or on today's date when none is stored.
      selectTime.time = Date(UserInfo.getUserInfo()?.birthday ?: System.currentTimeMillis())
      builder.setDate(selectTime).build().show()
    }
  }

  override fun onResume() {
    super.onResume()
    // Re-reading the cached profile here makes changes saved elsewhere show up when the screen
    // returns to the foreground.
    refreshUserInfo()
  }

  private fun refreshUserInfo() {
    val userInfo = UserInfo.getUserInfo()
    // Age and date fall back to the placeholder when no birthday is stored. The Long millisecond
    // value goes straight to SimpleDateFormat.format, which accepts a Number.
    findViewById<TextView>(R.id.tv_account_age).text = userInfo?.birthday?.let {
      SceneUtil.getAgeByBirth(Date(it)).toString()
    } ?: "未知"
    findViewById<TextView>(R.id.tv_account_birthday).text = userInfo?.birthday?.let {
      SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(it)
    } ?: "未知"

    val calendar = Calendar.getInstance()
    // Calendar months are zero-based, hence the +1. For example, a birthday of 5 March gives
    // constellation(3, 5). With no birthday, today's date is used.
    calendar.time = Date(userInfo?.birthday ?: System.currentTimeMillis())
    findViewById<TextView>(R.id.tv_account_constellation).text =
      SceneUtil.constellation(calendar[Calendar.MONTH] + 1, calendar[Calendar.DAY_OF_MONTH])
    findViewById<TextView>(R.id.tv_account_nickname).text = userInfo?.nickName ?: "未知"
    findViewById<TextView>(R.id.tv_account_intro).text = userInfo?.sign ?: getString(R.string.no_intro)
  }

  override fun refreshData(token: TaskToken?) {
    when (token?.method) {
      "getImageList" -> {
        // This assumes the activity's view model is an AccountImageViewModel. Any other type
        // throws a ClassCastException.
        val images = (baseViewModel as AccountImageViewModel).images

        findViewById<NineGridLayout>(R.id.ngl_history_icon).run {
          // Slot i shows the image whose sortIndex is i + 1, so sortIndex 3 lands in slot 2. Slots
          // with no matching image get "".
          val mAdapter = AccountNineImageAdapter(
            arrayListOf(*Array(9) { index ->
              (images?.find { it.sortIndex == index + 1 }?.imageUrl ?: "")
            })
          )
          mAdapter.itemClearClick = { index ->
            val params = HashMap<String, String>()
            // The image to delete is found through the same sortIndex mapping. If no image
            // matches, the null id becomes the string "null".
            params["imageId"] = images?.find { it.sortIndex == index + 1 }?.imageId.toString()
            params["userId"] = UserInfo.userId
            doTask(SceneServiceMediator.SERVICE_DELETE_IMAGE, params, object : TaskCallBack {
              override fun <T> success(response: ServiceResponse<T>?) {
                AnyThreadTipDialog.show(
                  this@AccountEditActivity,
                  "删除成功",
                  TipDialog.TYPE.SUCCESS
                )
                // After a successful delete, the slot is blanked locally and redrawn without
                // fetching the list again.
                mAdapter.mUrls?.set(index, "")
                mAdapter.notifyDataSetChange(findViewById(R.id.ngl_history_icon))
              }

              override fun fail(token: TaskToken?) {
                AnyThreadTipDialog.show(
                  this@AccountEditActivity,
                  "删除失败",
                  TipDialog.TYPE.ERROR
                )
              }
            })
          }

          mAdapter.itemClick = {
            // A tap while clear mode is on only turns that mode off. It never opens the picker in
            // that case.
            if (mAdapter.enableClear) {
              mAdapter.enableClear = false
              mAdapter.notifyDataSetChange(findViewById(R.id.ngl_history_icon))
            } else {
              //空位置时从相册选择图片
              if (mAdapter.mUrls?.get(it).isNullOrEmpty()) {
                // Remembers the 1-based sortIndex for the upload, then opens the gallery with
                // request code 21.
                uploadIndex = it + 1
                val intent = Intent(Intent.ACTION_PICK, null)
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*") //操作的内容和所选数据类型
                this@AccountEditActivity.startActivityForResult(intent, Const.RequestCode.REQUEST_PICTURE_PICK)
              }
            }
          }

          mAdapter.itemLongClick = {
            mAdapter.enableClear = true
            mAdapter.notifyDataSetChange(findViewById(R.id.ngl_history_icon))
          }
          setNineGridAdapter(mAdapter)
        }
      }
      // This branch runs for every modify-user result that reaches refreshData. Each non-null
      // pending field overwrites its profile value before the profile is saved and the labels are
      // redrawn.
      SceneServiceMediator.SERVICE_MODIFY_USER -> {
        //保存成功后才本地修改
        val userInfo = UserInfo.getUserInfo()
        selectDate?.run {
          userInfo?.birthday = this.time
        }
        inputNickname?.run {
          userInfo?.nickName = this
        }
        inputIntro?.run {
          userInfo?.sign = this
        }
        userInfo?.run { UserInfo.saveUserInfo(this) }
        refreshUserInfo()
      }
    }
    // The base handling runs after this screen's own updates.
    super.refreshData(token)
  }

  /**
   * Holds the 1-based slot position for the next upload. It is set before the gallery opens and
   * later passed to the cropper as "index".
   */
  var uploadIndex = 1
  //框选图片
  @Deprecated("Deprecated in Java")
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // Request 21 is the gallery result. The chosen URI is handed to ClipPictureActivity with the
    // upload action under request code 22. A result with no URI does nothing.
    if (resultCode == Activity.RESULT_OK && requestCode == Const.RequestCode.REQUEST_PICTURE_PICK && data != null) {
      val intent = Intent(this, ClipPictureActivity::class.java)
      intent.putExtra("clip_picture", data.data)
      intent.putExtra("clip_picture_action", ClipPictureActivity.ACTION_CLIP_AND_UPLOAD_USER_IMAGES)
      intent.putExtra("index", uploadIndex)
      if (data.data != null)
        Route.route().nextControllerWithIntent(
          this,
          ClipPictureActivity::class.java.name,
          Const.RequestCode.REQUEST_PICTURE_CLIP,
          intent
        )
    }
    //切图成功返回,获取当前相册
    else if (resultCode == Activity.RESULT_OK && requestCode == Const.RequestCode.REQUEST_PICTURE_CLIP && data != null) {
      // Request 22 means the crop and upload finished. Reloading the image list rebuilds the grid
      // with a fresh adapter that includes the new picture.
      doTask(
        "getImageList", hashMapOf(
          "pageSize" to Const.Api.PAGE_SIZE.toString(),
          "pageNum" to Const.Api.PAGE_NUM_START.toString(),
          "userId" to UserInfo.userId
        )
      )
    }
  }
}
