// Stand-in for the unserved CarouselLayoutManager library: when scrolling stops, brings the item nearest the centre to the centre.
package com.azoft.carousellayoutmanager;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CenterScrollListener extends RecyclerView.OnScrollListener {
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // The library asks CarouselLayoutManager for the centre offset; this stub measures child
        // bounds instead, under any layout manager.
        if (newState != RecyclerView.SCROLL_STATE_IDLE) return;
        boolean horizontal = recyclerView.getLayoutManager().canScrollHorizontally();
        int center = (horizontal ? recyclerView.getWidth() : recyclerView.getHeight()) / 2, best = Integer.MAX_VALUE;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            int diff = (horizontal ? child.getLeft() + child.getRight() : child.getTop() + child.getBottom()) / 2 - center;
            if (Math.abs(diff) < Math.abs(best)) best = diff;
        }
        if (best != Integer.MAX_VALUE && best != 0) recyclerView.smoothScrollBy(horizontal ? best : 0, horizontal ? 0 : best);
    }
}
