/*
 * Shows one SceneUser as a selectable row with a tick icon, avatar and nickname. A tap flips
 * isSelect on the bound object itself, so the choice stays with the data across rebinding and can
 * be read back from the adapter's items.
 */
package com.telvafen.scene.adapter

import android.view.ViewGroup

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.telvafen.scene.R
import com.telvafen.scene.base.GlideApp
import com.telvafen.scene.db.SceneUser

import kotlinx.android.synthetic.main.item_friend_select.view.*

class FriendSelectViewHolder(parent: ViewGroup?) : BaseViewHolder<SceneUser>(parent, R.layout.item_friend_select) {

    override fun setData(data: SceneUser?) {
        super.setData(data)
        with(itemView){
            // A null data leaves the row's previous views and listener in place.
            if (data != null) {
                iv_select.setImageResource(if (data.isSelect) R.mipmap.ic_selected else R.mipmap.ic_unselect)

                GlideApp.with(context)
                        .load(data.userIcon)
                        .into(itemView.civ_avatar)

                tv_friend_name.text = data.nickname
                // A disabled row is dimmed and ignores taps, so its isSelect keeps the bound
                // value.
                isEnabled = data.isEnable
                iv_select.alpha = if (isEnabled) 1f else 0.5f

                setOnClickListener {
                    data.isSelect = !data.isSelect
                    iv_select.setImageResource(if (data.isSelect) R.mipmap.ic_selected else R.mipmap.ic_unselect)
                }


            }
        }
    }
}
