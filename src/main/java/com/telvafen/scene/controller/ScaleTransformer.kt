/*
 * Shrinks gallery items around their centre as they move away from it: scale is 1 − |fraction| ×
 * 0.1, so a fraction of 1 gives 0.9.
 */
package com.telvafen.scene.controller

import android.view.View
import github.hellocsl.layoutmanager.gallery.GalleryLayoutManager

class ScaleTransformer : GalleryLayoutManager.ItemTransformer {
    override fun transformItem(layoutManager: GalleryLayoutManager, item: View, fraction: Float) {
        item.pivotX = item.width / 2.toFloat()
        item.pivotY = item.height / 2.toFloat()
        val scale = 1 - Math.abs(fraction) * 0.1f
        item.scaleX = scale
        item.scaleY = scale
    }

}
