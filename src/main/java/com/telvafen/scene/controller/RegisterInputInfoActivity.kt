/*
 * Collects a new user's profile (avatar, nickname, birthday) and submits it, then calls doHXLogin.
 * The avatar takes two activity round trips: a gallery pick with request code 21, then
 * ClipPictureActivity with request code 22, whose returned path is kept in iconPath. Results from
 * doTask arrive in refreshData and are dispatched on the task method name. Label results are
 * turned into toggleable chips in two flow layouts, and the TaskToken flag decides which layout.
 */
package com.telvafen.scene.controller

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View

import com.coorchice.library.SuperTextView
import com.telvafen.scene.R
import com.telvafen.scene.base.Const
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.model.viewmodel.RegisterInputInfoViewModel
import com.telvafen.scene.network.SceneServiceMediator
import com.telvafen.scene.widget.FlowLayout
import com.telvafen.scene.widget.KToast
import com.telvafen.taco.mvvm.Route
import com.telvafen.taco.tasktool.TaskToken

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.kongzue.dialog.v3.TipDialog
import com.telvafen.scene.widget.AnyThreadTipDialog

import kotlinx.android.synthetic.main.activity_input_info.*
import kotlinx.android.synthetic.main.view_user_flag.view.*

class RegisterInputInfoActivity : BaseHXActivity() {
    // Label type codes. Each is sent as labelType and passed back as the task flag, so refreshData
    // can tell the two label responses apart.
    val LABEL_TYPE_USER = "1"
    val LABEL_TYPE_SCENE = "2"
    // Set only when the crop result (request 22) arrives. The finish handler refuses to submit
    // while it is null or empty.
    var iconPath: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_input_info)
        initViews()
        getFlag()
    }

    // Fetches the first page of 20 labels for each type as two separate tasks. The third doTask
    // argument becomes the TaskToken flag.
    private fun getFlag() {
        val userLabelParams = HashMap<String, String>()
        userLabelParams["pageSize"] = Const.Api.PAGE_SIZE.toString()
        userLabelParams["pageNum"] = Const.Api.PAGE_NUM_START.toString()
        userLabelParams["labelType"] = LABEL_TYPE_USER
        doTask(SceneServiceMediator.SERVICE_GET_LABEL_LIST,userLabelParams,LABEL_TYPE_USER)

        val sceneLabelParams = HashMap<String, String>()
        sceneLabelParams["pageSize"] = Const.Api.PAGE_SIZE.toString()
        sceneLabelParams["pageNum"] = Const.Api.PAGE_NUM_START.toString()
        sceneLabelParams["labelType"] = LABEL_TYPE_SCENE
        doTask(SceneServiceMediator.SERVICE_GET_LABEL_LIST,sceneLabelParams,LABEL_TYPE_SCENE)

    }
    private fun initViews(){
        // Defaults to today in the same yyyy-MM-dd pattern that the finish handler parses back, so
        // the two patterns must stay identical.
        tv_birthday_input.setText(SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date()))
        tv_birthday_input.setOnClickListener {
            // Dates after now are rejected with a tip dialog, and the current text stays as it
            // was.
            TimePickerBuilder(this@RegisterInputInfoActivity, OnTimeSelectListener { date, _ ->
                    if(date.after(Date())){
                        //出生日期大于现在的时间
                        AnyThreadTipDialog.show(this,"出生日期不能超过当前时间", TipDialog.TYPE.WARNING).setTipTime(1500)
                    }else{
                        tv_birthday_input.setText(SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date))

                    }

            }).build().show()
        }
        stv_upload_avatar.setOnClickListener {
            val intent = Intent(Intent.ACTION_PICK, null)
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            // Request code 21 is matched in onActivityResult to start cropping.
            startActivityForResult(intent, Const.RequestCode.REQUEST_PICTURE_PICK)
        }
        tv_finish.setOnClickListener {
            // Checks run in order (gender from the stored UserInfo, then avatar, then nickname),
            // and only the first failing check shows its toast.
            if(UserInfo.getUserInfo()?.gender.isNullOrEmpty()){
                KToast.warningToast(this, "返回上一步选择性别！", Gravity.CENTER)

            }else if(iconPath.isNullOrEmpty()){
                KToast.warningToast(this,"上传头像有更好的辨识度哦！",Gravity.CENTER)
            }else if(et_nickname_input.text.toString().isEmpty()){
                KToast.warningToast(this, "请补充您的昵称", Gravity.CENTER)
            }
            else{
                var params = HashMap<String,Any?>()
                params["userId"] = UserInfo.getUserId()
                params["userIcon"] = iconPath!!
                params["nickName"] = et_nickname_input.text.toString()
                val (labels, favoriteSites) = getLabels()
                params["labels"] = labels
                params["favoriteSites"] = favoriteSites
                val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                 // Sends the birthday as epoch milliseconds, parsed in the device time zone. For
                 // example, "2000-01-01" at UTC+8 gives 946656000000.
                 var birthday = sdf.parse(tv_birthday_input.text.toString()).time
                params["birthday"] = birthday.toString()
                doTask(SceneServiceMediator.SERVICE_PERFECT_BASE_INFO,params)
            }

        }
    }

    override fun refreshData(token: TaskToken?) {
        super.refreshData(token)
        when (token?.method) {
            SceneServiceMediator.SERVICE_GET_LABEL_LIST -> {
                // Both label requests share the method name, so the flag picks the target layout.
                if(token.flag == LABEL_TYPE_USER) {
                    (baseViewModel as RegisterInputInfoViewModel).userLabelList?.let { labelList ->
                        val labelNames = labelList.mapNotNull{ it.labelName }
                        for (labelName in labelNames) {
                            if (labelName.isNullOrBlank())
                                continue
                            fl_user_tag.addView(generateFlagView(labelName, token.flag))
                        }
                    }
                } else if(token.flag == LABEL_TYPE_SCENE){
                    (baseViewModel as RegisterInputInfoViewModel).sceneLabelList?.let { labelList ->
                        val labelNames = labelList.mapNotNull{ it.labelName }
                        for (labelName in labelNames) {
                            if (labelName.isNullOrBlank())
                                continue
                            fl_scene_tag.addView(generateFlagView(labelName, token.flag))
                        }
                    }
                }
            }
            SceneServiceMediator.SERVICE_PERFECT_BASE_INFO -> {
                (baseViewModel as RegisterInputInfoViewModel).user?.let { UserInfo.saveUserInfo(it) }
                doHXLogin()
            }
        }
    }

    private fun getLabels(): Pair<String, String> {
        val userLabels = StringBuilder()
        val sceneLabels = StringBuilder()
        // Starts at child 1, so the first child is never included. A comma is added after every
        // label but the last, so children [x, A, B] give "A,B". With fewer than two children the
        // result is an empty string.
        for(i in 1 until fl_user_tag.childCount){
            if(i==fl_user_tag.childCount-1){
                val flag = fl_user_tag.getChildAt(i).findViewById<SuperTextView>(R.id.stv_flag)
                userLabels.append(flag.text)
            }else{
                val flag = fl_user_tag.getChildAt(i).findViewById<SuperTextView>(R.id.stv_flag)
                userLabels.append(flag.text)
                userLabels.append(",")
            }
        }
        for (i in 1 until fl_scene_tag.childCount) {
            if (i == fl_scene_tag.childCount - 1) {
                val flag =fl_scene_tag.getChildAt(i).findViewById<SuperTextView>(R.id.stv_flag)
                sceneLabels.append(flag.text)
            }else {
                val flag =fl_scene_tag.getChildAt(i).findViewById<SuperTextView>(R.id.stv_flag)
                sceneLabels.append(flag.text)
                sceneLabels.append(",")
            }
        }
        return Pair(userLabels.toString(), sceneLabels.toString())
    }

    private fun generateFlagView(label: String, type: String): View {
        // fl_user_tag supplies the layout params for chips of both types. attachToRoot is false,
        // so the caller must add the view itself.
        val view = LayoutInflater.from(this).inflate(R.layout.view_user_flag, fl_user_tag, false)
        val flag = view.findViewById<SuperTextView>(R.id.stv_flag)
        flag.text = label
        if (type == LABEL_TYPE_USER) {
            view.findViewById<SuperTextView>(R.id.stv_flag).setTextColor(
            Color.parseColor("#778EF8"))
            view.findViewById<SuperTextView>(R.id.stv_flag).strokeColor =
            Color.parseColor("#778EF8")
        } else if(type == LABEL_TYPE_SCENE){
            view.findViewById<SuperTextView>(R.id.stv_flag).setTextColor(
            Color.parseColor("#FF5480"))
            view.findViewById<SuperTextView>(R.id.stv_flag).strokeColor =
            Color.parseColor("#FF5480")
        }
        // Each click flips both the icon and the tag, switching the chip between its selected and
        // unselected image for its type.
        flag.setOnClickListener {
            if (type == LABEL_TYPE_USER) {
                view.iv_action.setImageResource(if (view.iv_action.tag == true) R.mipmap.ic_label_action_unselect else R.mipmap.ic_label_action_selected)
            } else if(type == LABEL_TYPE_SCENE){
                view.iv_action.setImageResource(if (view.iv_action.tag == true) R.mipmap.ic_lable_action_unselect_pink else R.mipmap.ic_label_action_selected_pink)
            }
            // The tag stores the selection. Comparing it to true makes an unset tag count as
            // unselected.
            view.iv_action.tag = (view.iv_action.tag == true).not()
        }
        view.iv_action.visibility = View.VISIBLE
        // Every chip starts out selected, with the tag set to true to match.
        view.iv_action.setImageResource(if (type == LABEL_TYPE_USER) R.mipmap.ic_label_action_selected else R.mipmap.ic_label_action_selected_pink)
        view.iv_action.tag = true
        return view
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Both branches require RESULT_OK and non-null data, so a cancelled pick or crop leaves
        // iconPath unchanged.
        if (resultCode == RESULT_OK && requestCode == Const.RequestCode.REQUEST_PICTURE_PICK && data != null) {
            //从相册选好图片后跳转裁切
            val intent = Intent(this, ClipPictureActivity::class.java)
            // The picked Uri is passed to the cropper, but routing only happens when that Uri is
            // non-null.
            intent.putExtra("clip_picture", data.data)
            intent.putExtra("clip_picture_action", ClipPictureActivity.ACTION_CLIP)
            data.data?.let {
                // Request code 22 brings the cropped path back into the second branch below.
                Route.route().nextControllerWithIntent(this, ClipPictureActivity::class.java.name, Const.RequestCode.REQUEST_PICTURE_CLIP, intent)
            }
        }else if(resultCode == RESULT_OK && requestCode == Const.RequestCode.REQUEST_PICTURE_CLIP && data != null){
            //裁切成功后拿到的图片地址
            iconPath = data.getStringExtra("clip_picture_path")
            // Shows the cropped local file through the path part of its file URL.
            stv_upload_avatar.setUrlImage(File(iconPath).toURI().toURL().path)

        }
    }
}
