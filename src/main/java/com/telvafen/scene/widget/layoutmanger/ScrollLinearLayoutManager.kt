package com.telvafen.scene.widget.layoutmanger

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * A vertical LinearLayoutManager whose scrolling can be switched off, for lists inside a
 * NestedScrollView.
 */
class ScrollLinearLayoutManager(context: Context) : LinearLayoutManager(context) {

    var canVerticalScroll = true

    override fun canScrollVertically() = canVerticalScroll && super.canScrollVertically()
}
