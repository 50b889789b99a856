// Stand-in for the unserved EasyFloat library: an app-wide float window's entry animation (fades in).
package com.lzf.easyfloat.anim

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View

open class AppFloatDefaultAnimator {
    open fun enterAnim(view: View): Animator = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f)
}
