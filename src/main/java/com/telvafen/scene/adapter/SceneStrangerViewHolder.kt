/*
 * Binds one User to a list row. Tapping the row routes to the user detail screen, passing the user
 * id as a string extra. The same icon URL is loaded by Glide into both a rounded profile image and
 * a circular avatar. The row also shows the nickname and a formatted like count, and shows or
 * hides a gender icon depending on whether a resource id is found.
 */
package com.telvafen.scene.adapter

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.coorchice.library.SuperTextView
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.telvafen.scene.R
import com.telvafen.scene.base.GlideApp
import com.telvafen.scene.controller.UserDetailActivity
import com.telvafen.scene.model.User
import com.telvafen.scene.util.SceneUtil
import com.telvafen.scene.widget.RoundImageView
import com.telvafen.taco.mvvm.Route

import de.hdodenhof.circleimageview.CircleImageView

class SceneStrangerViewHolder(private val activity: Activity, parent: ViewGroup?)
    : BaseViewHolder<User>(parent, R.layout.item_scene_stanger) {


    override fun setData(data: User?) = with(itemView) {
        setOnClickListener {
            val intent = Intent(activity, UserDetailActivity::class.java)
            // If data is null, Kotlin's nullable toString gives the text "null", so the extra is
            // never absent.
            intent.putExtra("user_id", data?.userId.toString())
            // The intent is handed to Route with request code 0 instead of being started directly.
            Route
                    .route()
                    .nextControllerWithIntent(activity,
                            UserDetailActivity::class.java.name, 0, intent)
        }
        GlideApp
                .with(activity)
                .load(data?.userIcon)
                .into(findViewById<RoundImageView>(R.id.riv_member_profile))
        findViewById<TextView>(R.id.tv_member_name).text = data?.nickName
        // A missing like count falls back to 0 before it is formatted.
        findViewById<SuperTextView>(R.id.stv_like_count).text = SceneUtil
                .getFormatNumber(data?.likeNumber ?: 0)
        GlideApp
                .with(activity)
                .load(data?.userIcon)
                .into(findViewById<CircleImageView>(R.id.civ_member_avatar))
        val genderIconId = SceneUtil.getUserGenderIcon(data?.gender)
        // A null id means no icon exists for this gender value, and GONE also removes the view's
        // space from the layout.
        if (genderIconId == null) {
            findViewById<ImageView>(R.id.iv_gender).visibility = View.GONE
        } else {
            // Holders are recycled, so a row that hid the icon for an earlier user must make it
            // visible again here.
            findViewById<ImageView>(R.id.iv_gender).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_gender).setImageResource(genderIconId)
        }
    }
}
