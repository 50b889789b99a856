/*
 * Shows search results as a mix of title rows and scene rows. Each RsSiteUsers entry's itemType
 * picks its view type, and that view type picks the holder.
 */
package com.telvafen.scene.adapter

import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.telvafen.scene.model.RsSiteUsers

class HomeSearchAdapter(val activity: AppCompatActivity) : RecyclerArrayAdapter<RsSiteUsers>(activity) {
    companion object{
        /**
         * The setters are private, so these values (1 and 2) can only change inside the class,
         * while itemType values set elsewhere are compared against them.
         */
        var TYPE_TITLE = 1
            private set
        var TYPE_ITEM = 2
            private set
    }
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<RsSiteUsers> {
        // Only TYPE_TITLE is checked, so any other itemType, not just TYPE_ITEM, gets a
        // HomeSceneViewHolder.
        return if (viewType == TYPE_TITLE){
            TitleViewHolder(parent)
        }else {
            HomeSceneViewHolder(parent,activity)
        }
    }

    override fun getViewType(position: Int): Int {
       return allData[position].itemType
    }
}
