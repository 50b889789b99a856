/*
 * Shows the signed-in user's avatar, name and intro, and renders a 400 by 400 QR code with the app
 * logo drawn in. The code's payload is Gson JSON of a QR_ADD_USER whose action name is "addUser"
 * and whose info id is the user id.
 */
package com.telvafen.scene.controller

import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import cn.gavinliu.android.lib.shapedimageview.ShapedImageView
import com.google.gson.Gson
import com.telvafen.scene.R
import com.telvafen.scene.base.Const
import com.telvafen.scene.base.GlideApp
import com.telvafen.scene.base.datahelper.UserInfo
import com.telvafen.scene.util.ZXingCodeUtils
import com.telvafen.taco.mvvm.BaseActivity

class MyQRCodeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_qr_code)

        initView()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.tv_back).setOnClickListener { onBackPressed() }

        //get user info
        val userInfo = UserInfo.getUserInfo()
        GlideApp.with(this)
                .load(userInfo?.userIcon)
                .into(findViewById<ShapedImageView>(R.id.riv_user_icon))

        // A missing user or nickname shows the literal fallback text, and a missing intro falls
        // back to the no_intro string resource.
        findViewById<TextView>(R.id.tv_user_name).text = userInfo?.nickName ?: "未知"
        findViewById<TextView>(R.id.tv_user_intro).text = userInfo?.sign ?: getString(R.string.no_intro)

        val qrData = QR_ADD_USER()
        qrData.setAction_name(Const.QR_JSON.ACTION_ADD_USER)
        val actionInfoBean = QR_ADD_USER.ActionInfoBean()
        val infoBean = QR_ADD_USER.ActionInfoBean.InfoBean()
        // With no stored user, Kotlin's nullable toString yields the text "null", so the JSON
        // still carries a string id rather than omitting the field.
        infoBean.info_id = userInfo?.userId.toString()
        actionInfoBean.info = infoBean
        qrData.setAction_info(actionInfoBean)
        val content = Gson().toJson(qrData)
        val logobitmap = BitmapFactory.decodeResource(resources, R.mipmap.ic_logo)
        // The QR bitmap is built synchronously on the main thread during onCreate, and Glide is
        // used only to display it.
        val qrbitmap = ZXingCodeUtils.getInstance().createQRCode(content, 400, 400, logobitmap)
        GlideApp.with(this@MyQRCodeActivity).load(qrbitmap).into(findViewById<ImageView>(R.id.iv_qr_code))
    }
}
