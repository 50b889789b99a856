/*
 * Renders one banner page. createView builds a rounded, center-cropped image view and keeps a
 * reference to it. onBind later loads the Image's URL into that same view with Glide.
 */
package com.telvafen.scene.controller

import android.content.Context
import android.view.View
import android.widget.ImageView
import cn.gavinliu.android.lib.shapedimageview.ShapedImageView
import com.telvafen.scene.R
import com.telvafen.scene.base.GlideApp
import com.telvafen.scene.model.Image
import com.telvafen.scene.widget.mzbanner.holder.MZViewHolder

class BannerItemViewHolder : MZViewHolder<Image> {
    private var mImageView: ShapedImageView? = null
    override fun createView(context: Context): View {
        val view = ShapedImageView(context)
        view.scaleType = ImageView.ScaleType.CENTER_CROP
        view.setShapeMode(1)
        // The corner radius is read from the x10 dimension resource and converted to pixels.
        view.setShapeRadius(context.resources.getDimension(R.dimen.x10))
        mImageView = view
        return view
    }

    override fun onBind(context: Context, position: Int, data: Image?) {
        // 数据绑定
        if (null != data && mImageView != null) {
            GlideApp.with(context)
                .load(data.imageUrl)
                .into(mImageView!!)
        }
    }
}
