/*
 * Sets Glide defaults for the whole app: each Drawable load fades in from the previous image, and
 * each request decodes as RGB_565 and shows the same no-picture image while loading and on
 * failure. Glide's annotation processor finds the class through @GlideModule.
 */
package com.telvafen.scene.base

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions
import com.telvafen.scene.R

@GlideModule
public class MyAppGlideModule : AppGlideModule() {
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        super.applyOptions(context, builder)
        // 设置統一的动画效果
        builder.setDefaultTransitionOptions(
            Drawable::class.java,
            DrawableTransitionOptions.withCrossFade()
        )
        // 设置统一格式
        // 设置统一请求参数
        val options = RequestOptions()
            .format(DecodeFormat.PREFER_RGB_565)
            .placeholder(R.mipmap.ic_no_picture)
            .error(R.mipmap.ic_no_picture)
        // A single request can still override these defaults. RGB_565 needs two bytes per pixel
        // instead of four, but it has no alpha channel.
        builder.setDefaultRequestOptions(options)
    }

    /**
     * This only calls the base implementation, so no extra loaders or decoders are registered.
     */
    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        super.registerComponents(context, glide, registry)
    }
}
