/*
 * Binds one RsFocusUser row. It loads the user icon into the shaped image and picks the icon's
 * stroke color from the gender. It also makes a tap on the icon open UserDetailActivity through
 * Route, passing the user id.
 */
package com.telvafen.scene.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.ViewGroup
import cn.gavinliu.android.lib.shapedimageview.ShapedImageView
import com.blankj.utilcode.util.ActivityUtils
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.telvafen.scene.R
import com.telvafen.scene.base.GlideApp
import com.telvafen.scene.controller.UserDetailActivity
import com.telvafen.scene.model.RsFocusUser
import com.telvafen.scene.util.SceneUtil
import com.telvafen.taco.mvvm.Route
import kotlinx.android.synthetic.main.item_be_focused_user.view.*

/**
 * @ClassName     BeFocusedUserViewHolder
 */
class BeFocusedUserViewHolder(context: Context, parent: ViewGroup?) :
    BaseViewHolder<RsFocusUser>(parent, R.layout.item_be_focused_user) {

    override fun setData(data: RsFocusUser?) {
        super.setData(data)
        itemView.apply {
            siv_user_icon.setOnClickListener {
                //跳转到用户详情
                val intent = Intent(context, UserDetailActivity::class.java)
                // Sends relationId as user_id; with null data the extra becomes the text "null".
                intent.putExtra("user_id", data?.relationId.toString())
                // Starts from the current top activity with request code 0, not from the row's
                // context.
                Route.route()
                    .nextControllerWithIntent(
                        ActivityUtils.getTopActivity(),
                        UserDetailActivity::class.java.name, 0, intent
                    )
            }
            GlideApp.with(context)
                .asBitmap()
                .load(data?.userIcon)
                .into(siv_user_icon)
            // Only a true result from isBoy takes the first stroke color; every other result takes
            // the second.
            when (SceneUtil.isBoy(data?.gender)) {
                true -> {
                    siv_user_icon.strokeColor = Color.parseColor("#9DB7FF")
                }
                else -> {
                    siv_user_icon.strokeColor = Color.parseColor("#FFB7B7")
                }
            }
        }
    }

}
