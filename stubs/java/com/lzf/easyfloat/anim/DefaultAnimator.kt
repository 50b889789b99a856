// Stand-in for the unserved EasyFloat library: a float window's entry animation (slides in from the side).
package com.lzf.easyfloat.anim

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View

open class DefaultAnimator {
    open fun enterAnim(view: View): Animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, view.resources.displayMetrics.widthPixels.toFloat(), 0f)
}
