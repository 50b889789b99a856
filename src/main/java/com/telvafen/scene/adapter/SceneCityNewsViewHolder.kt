/*
 * Binds one News item into a list row: it fills title, description, time and cover image, and
 * builds one rounded label chip per entry in labels. Tapping the row opens WebActivity through
 * Route, passing the item's content as the "url" extra. Absent fields fall back to fixed
 * placeholder text.
 */
package com.telvafen.scene.adapter

import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.blankj.utilcode.util.ActivityUtils
import com.coorchice.library.SuperTextView
import com.hyphenate.util.DateUtils
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.telvafen.scene.R
import com.telvafen.scene.base.GlideApp
import com.telvafen.scene.controller.WebActivity
import com.telvafen.scene.model.News
import com.telvafen.scene.util.SceneUtil
import com.telvafen.taco.mvvm.Route

import kotlinx.android.synthetic.main.item_scene_city_news.view.*

import java.util.Date

class SceneCityNewsViewHolder(context: Context, parent: ViewGroup?) : BaseViewHolder<News>(parent, R.layout.item_scene_city_news) {
    override fun setData(data: News?) {
        super.setData(data)
        // The listener captures the data passed to this bind, so a recycled row always opens the
        // item it currently shows.
        itemView.setOnClickListener {
            var intent = Intent(itemView.context, WebActivity::class.java)
            intent.putExtra("url", data?.content.toString())
            Route.route().nextControllerWithIntent(ActivityUtils.getTopActivity(), WebActivity::class.java.name, 0, intent)
        }
        // A missing createdDate falls back to the current time, so the row then shows a timestamp
        // for now.
        itemView.tv_new_time.text = DateUtils.getTimestampString(Date(data?.createdDate ?: Date().time))
        itemView.tv_new_title.text = data?.title ?: "未知"
        itemView.tv_news_desc.text = data?.description ?: "暂无简介"
        GlideApp.with(itemView.context).asBitmap()
                .load(data?.imageUrl)
                .into(itemView.siv_new_cover)
        // Rows are recycled, so chips from the previously bound item are removed before new ones
        // are added; otherwise they would pile up.
        itemView.ll_new_label.removeAllViews()
        data?.labels?.forEach {
            var labelView = SuperTextView(itemView.context)
            labelView.setText(it)
            labelView.setCorner(itemView.resources.getDimension(R.dimen.x100))
            labelView.setSolid(SceneUtil.getLabelColorAlpha(it))
            labelView.setTextSize(10f)
            labelView.setTextColor(SceneUtil.getLabelColor(it))
            labelView.setPadding(itemView.resources.getDimension(R.dimen.x14).toInt(),
                    itemView.resources.getDimension(R.dimen.x6).toInt()
                    , itemView.resources.getDimension(R.dimen.x14).toInt(),
                    itemView.resources.getDimension(R.dimen.x6).toInt())
            // The params are created as LinearLayout.LayoutParams so the cast on the next line
            // succeeds. The RelativeLayout WRAP_CONTENT constant is inherited from
            // ViewGroup.LayoutParams, so it carries the same value.
            labelView.layoutParams = LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            (labelView.layoutParams as LinearLayout.LayoutParams).rightMargin =
                    itemView.resources.getDimension(R.dimen.x10).toInt()
            itemView.ll_new_label.addView(labelView)
        }
    }
}
