// Stand-in for the unserved EasyFloat library: a draggable float window, here laid over the activity's window, that settles at the nearer side edge.
package com.lzf.easyfloat

import android.annotation.SuppressLint
import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lzf.easyfloat.anim.AppFloatDefaultAnimator
import com.lzf.easyfloat.anim.DefaultAnimator
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.lzf.easyfloat.interfaces.OnFloatCallbacks
import com.lzf.easyfloat.interfaces.OnInvokeView

object EasyFloat {
    @JvmStatic
    fun with(activity: Activity) = Builder(activity)

    class Builder(private val activity: Activity) {
        private var layoutId = 0
        private var showPattern: ShowPattern? = null
        private var sidePattern: SidePattern? = null
        private var tag: String? = null
        private var dragEnable = true
        private var gravity = 0
        private var offsetX = 0
        private var offsetY = 0
        private var widthMatch = false
        private var heightMatch = false
        private var animator: DefaultAnimator? = null
        private var appFloatAnimator: AppFloatDefaultAnimator? = null
        private var invokeView: OnInvokeView? = null
        private var callbacks: OnFloatCallbacks? = null

        fun setLayout(layoutId: Int) = apply { this.layoutId = layoutId }
        fun setShowPattern(showPattern: ShowPattern) = apply { this.showPattern = showPattern }
        fun setSidePattern(sidePattern: SidePattern) = apply { this.sidePattern = sidePattern }
        fun setTag(tag: String?) = apply { this.tag = tag }
        fun setDragEnable(dragEnable: Boolean) = apply { this.dragEnable = dragEnable }
        fun setGravity(gravity: Int, offsetX: Int = 0, offsetY: Int = 0) = apply { this.gravity = gravity; this.offsetX = offsetX; this.offsetY = offsetY }
        fun setMatchParent(widthMatch: Boolean = false, heightMatch: Boolean = false) = apply { this.widthMatch = widthMatch; this.heightMatch = heightMatch }
        fun setAnimator(animator: DefaultAnimator?) = apply { this.animator = animator }
        fun setAppFloatAnimator(animator: AppFloatDefaultAnimator?) = apply { appFloatAnimator = animator }
        fun invokeView(invokeView: OnInvokeView) = apply { this.invokeView = invokeView }
        fun registerCallbacks(callbacks: OnFloatCallbacks) = apply { this.callbacks = callbacks }

        // This stub always adds the float view to this activity's window, whatever the show
        // pattern. The library shows an ALL_TIME float in a system overlay window, which needs the
        // overlay permission and stays up outside the activity. Here the pattern only decides
        // which enter animator runs.
        fun show() {
            val root = activity.window.decorView as ViewGroup
            root.findViewWithTag<View>(tag ?: javaClass.name)?.let { root.removeView(it) }
            val view = LayoutInflater.from(activity).inflate(layoutId, root, false)
            view.tag = tag ?: javaClass.name
            val wrap = ViewGroup.LayoutParams.WRAP_CONTENT
            val match = ViewGroup.LayoutParams.MATCH_PARENT
            root.addView(view, FrameLayout.LayoutParams(if (widthMatch) match else wrap, if (heightMatch) match else wrap, gravity).apply {
                if ((gravity and Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) rightMargin = -offsetX else leftMargin = offsetX
                if ((gravity and Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) bottomMargin = -offsetY else topMargin = offsetY
            })
            invokeView?.invoke(view)
            if (dragEnable) drag(view, root)
            callbacks?.createdResult(true, null, view)
            val app = showPattern == ShowPattern.ALL_TIME && appFloatAnimator != null
            (if (app) appFloatAnimator?.enterAnim(view) else animator?.enterAnim(view))?.start()
            callbacks?.show(view)
        }

        @SuppressLint("ClickableViewAccessibility")
        private fun drag(view: View, root: ViewGroup) {
            var lastX = 0f
            var lastY = 0f
            var moved = false
            view.setOnTouchListener { v, event ->
                callbacks?.touchEvent(v, event)
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> { lastX = event.rawX; lastY = event.rawY; moved = false }
                    MotionEvent.ACTION_MOVE -> {
                        val dx = event.rawX - lastX
                        val dy = event.rawY - lastY
                        if (moved || Math.abs(dx) + Math.abs(dy) > 10) {
                            moved = true
                            v.translationX += dx
                            v.translationY += dy
                            lastX = event.rawX
                            lastY = event.rawY
                            callbacks?.drag(v, event)
                        }
                    }
                    MotionEvent.ACTION_UP -> if (moved) {
                        if (sidePattern == SidePattern.RESULT_HORIZONTAL) {
                            val left = v.left + v.translationX
                            val toLeft = left + v.width / 2f < root.width / 2f
                            v.animate().translationXBy(if (toLeft) -left else root.width - v.width - left).start()
                        }
                        callbacks?.dragEnd(v)
                    } else v.performClick()
                }
                true
            }
        }
    }
}
