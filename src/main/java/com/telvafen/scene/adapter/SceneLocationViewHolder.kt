/*
 * Binds one site into the location picker list, showing its name, its address, a type label tinted
 * by site type, and a checkmark on the selected site. Tapping a row hands that site back as the
 * activity's result and closes the picker.
 */
package com.telvafen.scene.adapter

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.telvafen.scene.R
import com.telvafen.scene.controller.SceneLocationActivity
import com.telvafen.scene.model.RsSite
import com.telvafen.scene.util.SceneUtil

import kotlinx.android.synthetic.main.item_scene_loaction.view.*

class SceneLocationViewHolder(private val activity: SceneLocationActivity, parent: ViewGroup?) :
    BaseViewHolder<RsSite>(parent, R.layout.item_scene_loaction) {

    // The click listener is set again on each bind and captures this row's site.
    override fun setData(data: RsSite?) {
        super.setData(data)
        with(itemView) {
            setOnClickListener {
                val intent = Intent()
                // Every extra is sent as a string, so a null site field arrives as the text "null"
                // rather than being absent.
                intent.putExtra("scene_id", data?.siteId.toString())
                intent.putExtra("scene_type", data?.siteType.toString())
                intent.putExtra("scene_name", data?.siteName.toString())
                intent.putExtra("scene_type_name", data?.typeName.toString())
                // RESULT_OK and the site extras go back to whichever screen started the picker,
                // and finish then closes it.
                activity.setResult(Activity.RESULT_OK, intent)
                activity.finish()
            }

            tv_scene_name.text = data?.siteName ?: "未知"
            tv_scene_addr.text = data?.address ?: "未知"
            tv_scene_type.text = data?.typeName ?: "未知"
            tv_scene_type.setSolid(SceneUtil.getSceneTypeSolid(itemView.context, data?.siteType))

            // Only an explicit true shows the checkmark; false or a null row hides it.
            if (data?.isSelected == true) {
                iv_scene_selected.visibility = View.VISIBLE
            } else {
                iv_scene_selected.visibility = View.GONE
            }
        }
    }
}
