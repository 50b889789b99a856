/*
 * Title row for a RsSiteUsers section: shows its title and an icon that SceneUtil picks from
 * siteType.
 */
package com.telvafen.scene.adapter

import android.view.ViewGroup
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.telvafen.scene.R
import com.telvafen.scene.model.RsSiteUsers
import com.telvafen.scene.util.SceneUtil
import kotlinx.android.synthetic.main.item_home_scene_item_title.view.*

class TitleViewHolder(parent: ViewGroup?) : BaseViewHolder<RsSiteUsers>(parent, R.layout.item_home_scene_item_title) {
    override fun setData(data: RsSiteUsers?) {
        super.setData(data)
        itemView.apply {
            tv_scene_title.text = data?.title
            // The icon id from getSceneTypeIcon is applied without a check, and a null siteType is
            // passed on to it as well.
            iv_title_icon.setImageResource(SceneUtil.getSceneTypeIcon(data?.siteType))
        }
    }
}
