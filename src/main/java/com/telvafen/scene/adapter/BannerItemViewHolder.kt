/*
 * Builds the page view for each banner in an MZ banner and fills it with the banner image.
 * createView makes a center-cropped ImageView and keeps it in mImageView. onBind then loads the
 * banner's imageUrl into that view through Glide with rounded corners. createView has to run
 * before onBind, since onBind does nothing while no view is stored.
 */
package com.telvafen.scene.adapter

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.telvafen.scene.R
import com.telvafen.scene.base.GlideApp
import com.telvafen.scene.model.Banner
import com.telvafen.scene.widget.mzbanner.holder.MZViewHolder

/**
 * @ClassName     BannerItemViewHolder
 */
class BannerItemViewHolder(private val activity: Activity?) : MZViewHolder<Banner> {

    private var mImageView: ImageView? = null

    override fun createView(context: Context): View {
        val view = ImageView(context)
        view.scaleType = ImageView.ScaleType.CENTER_CROP
        // Pads only left and right by the x10 dimension, leaving space between neighbouring pages.
        view.setPadding(
            context.resources.getDimension(R.dimen.x10).toInt(),
            0,
            context.resources.getDimension(R.dimen.x10).toInt(),
            0
        )
        mImageView = view

        return view
    }

    override fun onBind(context: Context, position: Int, data: Banner?) {
        // A null banner leaves the view showing whatever it held before.
        if (null == data) {
            return
        }
        if (mImageView != null) {
            // 图片加载
            GlideApp.with(context)
                .asBitmap()
                .apply(RequestOptions.bitmapTransform(RoundedCorners(10)))
                .load(data.imageUrl)
                .into(mImageView!!)
        }
    }
}
