/*
 * Binds one followed shop into a recycler row by filling its text fields, rebuilding its tag
 * chips, loading its icon and a blurred background, and setting a tap that opens the shop detail
 * screen. setData does all the binding on each bind. generateFlagView builds one chip per label
 * and colors it from the label text.
 */
package com.telvafen.scene.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.request.RequestOptions
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.telvafen.scene.R
import com.telvafen.scene.base.GlideApp
import com.telvafen.scene.controller.MyCareActivity
import com.telvafen.scene.controller.ShopDetailActivity
import com.telvafen.scene.model.RsFocusSite
import com.telvafen.scene.util.SceneUtil
import com.telvafen.taco.mvvm.Route

import jp.wasabeef.glide.transformations.BlurTransformation

import kotlinx.android.synthetic.main.item_my_care_scene.view.*
import kotlinx.android.synthetic.main.view_user_detail_flag.view.*

class MyCareSceneViewHolder(private val activity: MyCareActivity?, parent: ViewGroup?) :
    BaseViewHolder<RsFocusSite>(parent, R.layout.item_my_care_scene) {

    override fun setData(data: RsFocusSite?) {
        super.setData(data)

        with(itemView) {
            // A missing item or count is formatted as 0. The name, intro and address lines below
            // have no fallback, so Kotlin string templates print a null field as the word null.
            tv_care_count.text = "关注数：${SceneUtil.getFormatNumber(data?.focusNumber ?: 0)}人"
            tv_scene_name.text = "商家名称：${data?.siteName}"
            tv_scene_intro.text = "商家简介:${data?.description}"
            tv_scene_address.text = "商家地址：${data?.address}"

            // Row views are recycled, so chips from the previous item are cleared before the new
            // labels are added; otherwise the chips would pile up.
            ll_scene_tag.removeAllViews()

            data?.labels?.let { labels ->
                labels.forEach { label ->
                    if (!label.isBlank()) {
                        // Blank labels are skipped, so a list like ["a", " "] yields one chip.
                        ll_scene_tag.addView(generateFlagView(itemView, label))
                    }
                }
            }

            GlideApp.with(context).load(data?.siteIcon).into(civ_avatar)
            // The background is blurred with radius 10 and sampled down by 3 before it is shown.
            GlideApp.with(context).load(data?.bgImage).apply(
                RequestOptions().transform(
                    BlurTransformation(
                        10,
                        3
                    )
                )
            ).into(stv_bg)

            // The listener is set again on every bind, so a tap always uses the data of the item
            // bound last. A null item sends "null" as scene_id.
            setOnClickListener {
                val intent = Intent(activity, ShopDetailActivity::class.java)
                intent.putExtra("scene_id", "${data?.relationId}")
                Route.route().nextControllerWithIntent(activity, ShopDetailActivity::class.java.name, 0, intent)
            }
        }

    }

    // The inflation uses hsv_scene_tag only for layout params and does not attach the chip,
    // because the caller adds it to ll_scene_tag.
    private fun generateFlagView(itemView: View, flag: String): View {
        val flagView =
            LayoutInflater.from(activity).inflate(R.layout.view_user_detail_flag, itemView.hsv_scene_tag, false)

        with(flagView) {
            stv_flag.text = flag
            stv_flag.setSolid(SceneUtil.getLabelColor(flag))
        }
        return flagView
    }

}
