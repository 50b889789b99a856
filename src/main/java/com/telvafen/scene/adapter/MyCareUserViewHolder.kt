/*
 * Binds one followed user into a row. It loads the avatar and fills in the nickname, signature,
 * fan count, and gender and birthday summary. It also shows or hides a gender icon and turns a
 * comma-separated label string into colored chips. A tap routes to the user detail screen with the
 * user's id. setData runs on every bind, and generateFlagView builds each chip.
 */
package com.telvafen.scene.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity

import com.blankj.utilcode.util.Utils
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.telvafen.scene.R
import com.telvafen.scene.base.GlideApp
import com.telvafen.scene.controller.UserDetailActivity
import com.telvafen.scene.model.RsFocusUser
import com.telvafen.scene.util.SceneUtil
import com.telvafen.taco.mvvm.Route

import kotlinx.android.synthetic.main.item_my_care_user.view.*
import kotlinx.android.synthetic.main.view_user_detail_flag.view.*

class MyCareUserViewHolder(private val activity: AppCompatActivity?, parent: ViewGroup?) :
    BaseViewHolder<RsFocusUser>(parent, R.layout.item_my_care_user) {

    override fun setData(data: RsFocusUser?) {
        super.setData(data)

        with(itemView) {
            GlideApp.with(context).load(data?.userIcon).into(civ_avatar)

            tv_user_name.text = data?.nickName
            // Only a null sign falls back to the no_intro string. An empty sign shows the prefix
            // with nothing after it.
            tv_user_intro.text = "签名: ${data?.sign ?: Utils.getApp().getString(R.string.no_intro)}"
            // Unlike the shop row, likeNumber is passed on without a 0 default, so getFormatNumber
            // decides how null is shown.
            tv_care_count.text = "粉丝数：${SceneUtil.getFormatNumber(data?.likeNumber)}人"
            tv_user_gender.text = SceneUtil.getUserOtherInfoString(data?.gender, data?.birthday)
            val genderIcon = SceneUtil.getUserGenderIcon(data?.gender)
            // Both branches set visibility because a recycled row may still hold the previous
            // user's state.
            if (genderIcon == null) {
                iv_gender.visibility = View.GONE
            } else {
                iv_gender.visibility = View.VISIBLE
                iv_gender.setImageResource(genderIcon)
            }

            ll_user_tag.removeAllViews()

            // Here labels is a single string, so it is split on commas. For example, "a,,b" gives
            // "a", "" and "b", and the empty piece is skipped, leaving two chips. Chips are added
            // only after the removeAllViews above.
            data?.labels?.split(",")?.forEach {
                if (!it.isNullOrBlank()) {
                    ll_user_tag.addView(generateFlagView(it))
                }
            }

            setOnClickListener {
                val intent = Intent(activity, UserDetailActivity::class.java)
                // A null item sends "null" as user_id.
                intent.putExtra("user_id", "${data?.relationId}")
                Route.route()
                    .nextControllerWithIntent(activity, UserDetailActivity::class.java.name, 0, intent)
            }
        }

    }

    private fun generateFlagView(flag: String): View {
        val flagView =
            LayoutInflater.from(activity).inflate(R.layout.view_user_detail_flag, itemView.hsv_user_tag, false)

        with(flagView) {
            stv_flag.text = flag
            stv_flag.setSolid(SceneUtil.getLabelColor(flag))
        }
        return flagView
    }

}
