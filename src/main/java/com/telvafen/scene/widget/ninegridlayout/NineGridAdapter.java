/*
 * Supplies NineGridLayout with the item count, one view per position and its binding, plus click
 * and long-click hooks that do nothing unless overridden.
 */
package com.telvafen.scene.widget.ninegridlayout;

import android.view.View;
import android.view.ViewGroup;

/**
 * @description: 九宫格的数据与子视图来源
 */
public abstract class NineGridAdapter {

    public abstract View getItemView(ViewGroup parent, int position);

    public abstract void bindView(View view, int position);

    public abstract int getItemCount();

    public void onItemClick(View view, int index) {
    }

    public void onItemLongClick(View view, int index) {
    }
}
