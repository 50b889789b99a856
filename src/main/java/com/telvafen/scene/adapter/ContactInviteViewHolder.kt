/*
 * Binds one BoVcard into the contact-invite dialog card: a horizontal carousel of cover images,
 * the user's icon, name and intro, and close and detail buttons. Each bind gives the nested
 * EasyRecyclerView a new CarouselLayoutManager and a new covers adapter, then fills the adapter
 * and scrolls to the middle cover. Both buttons dismiss the shared HXHelper.inviteDialog. The
 * detail button first routes to InviteMessageActivity.
 */
package com.telvafen.scene.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView

import com.azoft.carousellayoutmanager.CarouselLayoutManager
import com.azoft.carousellayoutmanager.CarouselZoomPostLayoutListener
import com.azoft.carousellayoutmanager.CenterScrollListener
import com.coorchice.library.SuperTextView
import com.jude.easyrecyclerview.EasyRecyclerView
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.blankj.utilcode.util.ActivityUtils
import com.telvafen.scene.R
import com.telvafen.scene.base.GlideApp
import com.telvafen.scene.base.HXHelper
import com.telvafen.scene.controller.InviteMessageActivity
import com.telvafen.scene.model.BoVcard
import com.telvafen.taco.mvvm.Route

class ContactInviteViewHolder(context: Context, parent: ViewGroup?, adapter: ContactInviteDialogAdapter) : BaseViewHolder<BoVcard>(parent, R.layout.item_dialog_contact_invite) {
    /**
     * Kept as a field so each bind can remove this same instance before adding it again.
     */
    private val centerScrollListener = CenterScrollListener()

    override fun setData(data: BoVcard?) {
        super.setData(data)
        itemView.findViewById<EasyRecyclerView>(R.id.erv_user_covers).apply {
            layoutManager = CarouselLayoutManager(RecyclerView.HORIZONTAL, true).apply { setPostLayoutListener(CarouselZoomPostLayoutListener()) }
            recyclerView.setHasFixedSize(true)
            // The holder's one listener is removed before it is added, so a recycled holder keeps a
            // single CenterScrollListener.
            recyclerView.removeOnScrollListener(centerScrollListener)
            recyclerView.addOnScrollListener(centerScrollListener)
            recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
            // Inside apply, adapter is the EasyRecyclerView's own adapter, so a new covers adapter
            // replaces the previous one on every bind.
            adapter = ContactInviteDialogCoversAdapter(context)
            // Without any cover images the user's icon is shown instead
            val userCovers = data?.imageList.let { if (it.isNullOrEmpty()) listOf(data?.userIcon) else it.map { it.imageUrl } }
            val coversAdapter = adapter as ContactInviteDialogCoversAdapter
            coversAdapter.clear()
            coversAdapter.addAll(userCovers)
            // Starts at the middle cover: 5 covers scroll to position 2, 4 covers to position 2,
            // and 1 cover to position 0.
            recyclerView.scrollToPosition(userCovers.size / 2)
        }
        GlideApp.with(itemView.context).load(data?.userIcon).into(itemView.findViewById<ShapedImageView>(R.id.siv_user_icon))
        // A null nickName shows the fixed placeholder text instead.
        itemView.findViewById<TextView>(R.id.tv_user_name).text = data?.nickName ?: "未知"
        // Only a null sign falls back to R.string.no_intro; an empty sign is shown as an empty
        // string.
        itemView.findViewById<TextView>(R.id.tv_user_intro).text = data?.sign
                ?: itemView.context.getString(R.string.no_intro)
        itemView.findViewById<ImageView>(R.id.iv_close).setOnClickListener { HXHelper.inviteDialog?.dismiss() }
        itemView.findViewById<SuperTextView>(R.id.stv_enter_detail).setOnClickListener {
            // Routing starts from ActivityUtils.getTopActivity() rather than the holder's context,
            // uses request code 0, and dismisses the dialog afterwards.
            Route.route().nextController(ActivityUtils.getTopActivity(), InviteMessageActivity::class.java.name, 0)
            HXHelper.inviteDialog?.dismiss()
        }
    }
}
