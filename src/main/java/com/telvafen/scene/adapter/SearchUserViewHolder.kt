/*
 * Binds one User to an item_my_care_user row. It loads the avatar through Glide and fills the
 * name, intro, fan count and other-info text from SceneUtil. It also shows a gender icon and adds
 * one tag chip per comma-separated label. Holders are recycled, so each bind resets the gender
 * icon's visibility and clears the tag row before refilling it. Tapping the row routes to
 * UserDetailActivity with the user's id as a string.
 */
package com.telvafen.scene.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.telvafen.scene.R
import com.telvafen.scene.base.GlideApp
import com.telvafen.scene.controller.UserDetailActivity
import com.telvafen.scene.model.User
import com.telvafen.scene.util.SceneUtil
import com.telvafen.taco.mvvm.Route
import kotlinx.android.synthetic.main.item_my_care_user.view.*
import kotlinx.android.synthetic.main.view_user_detail_flag.view.*

class SearchUserViewHolder(private val activity: AppCompatActivity?, parent: ViewGroup?) : BaseViewHolder<User>(parent, R.layout.item_my_care_user) {
    override fun setData(data: User?) {
        super.setData(data)
        itemView.apply {
            GlideApp.with(context).load(data?.userIcon).into(civ_avatar)
            tv_user_name.text = data?.nickName
            tv_user_intro.text = SceneUtil.getIntroString(data)
            tv_care_count.text = SceneUtil.getFansString(data)
            tv_user_gender.text = SceneUtil.getUserOtherInfoString(data)
            // A null icon resource hides the icon; both branches set visibility so a recycled row
            // never keeps the previous user's icon state.
            SceneUtil.getUserGenderIcon(data?.gender)?.let {
                iv_gender.visibility = View.VISIBLE
                iv_gender.setImageResource(it)
            } ?: iv_gender.run { visibility = View.GONE }

            ll_user_tag.removeAllViews()
            // Example: labels "a,,b" gives two chips, "a" and "b"; null labels or null data adds
            // none.
            data?.labels?.split(",")?.forEach {
                if (!it.isBlank()) {
                    ll_user_tag.addView(generateFlagView(it))
                }
            }
            setOnClickListener {
                val intent = Intent(activity, UserDetailActivity::class.java)
                intent.putExtra("user_id", data?.userId.toString())
                Route.route().nextControllerWithIntent(activity, UserDetailActivity::class.java.name, 0, intent)
            }
        }
    }

    private fun generateFlagView(flag: String): View {
        // hsv_user_tag only supplies layout params here, since attachToRoot is false; the caller
        // attaches the view to ll_user_tag.
        val view = LayoutInflater.from(activity).inflate(R.layout.view_user_detail_flag, itemView.hsv_user_tag, false)
        view.stv_flag.text = flag
        return view
    }
}
