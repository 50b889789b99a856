/*
 * Lays out adapter-supplied views as square cells in three columns with 4dp gaps; a lone child
 * gets a larger cell, two thirds of the content width. Setting an adapter rebuilds every child at
 * once: each one is created, given click and long-click handlers that report its index, added, and
 * then bound. Measuring and layout both take the cell size from the content width, so the two
 * passes agree.
 */
package com.telvafen.scene.widget.ninegridlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * @description: 九宫格图片布局，三列正方形格子，只有一张时放大显示
 */
public class NineGridLayout extends ViewGroup {

    private static final int COLUMNS = 3;
    private final int spacing;
    private NineGridAdapter nineGridAdapter;

    public NineGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (4 * context.getResources().getDisplayMetrics().density);
    }

    public NineGridAdapter getNineGridAdapter() {
        return nineGridAdapter;
    }

    public void setNineGridAdapter(NineGridAdapter adapter) {
        nineGridAdapter = adapter;
        // Old children are always removed, so setting the same adapter again rebuilds everything,
        // and null leaves the grid empty.
        removeAllViews();
        if (adapter == null) return;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            final int index = i;
            View child = adapter.getItemView(this, i);
            child.setOnClickListener(v -> adapter.onItemClick(v, index));
            child.setOnLongClickListener(v -> {
                adapter.onItemLongClick(v, index);
                // Returning true consumes the long press, so no click follows it.
                return true;
            });
            addView(child);
            // bindView runs after addView, so the view already has this layout as its parent.
            adapter.bindView(child, i);
        }
    }

    private int cellSize(int width) {
        if (getChildCount() == 1) return width * 2 / 3;
        // With 300px of content and 8px spacing, each cell is (300 - 16) / 3 = 94px. A single
        // child would get 300 × 2 / 3 = 200px instead.
        return (width - spacing * (COLUMNS - 1)) / COLUMNS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int count = getChildCount();
        int cell = cellSize(width);
        int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(spec, spec);
        }
        // This is ceiling division: 4 children give 2 rows, so the height is 2 × 94 + 8 = 196 plus
        // padding.
        int rows = (count + COLUMNS - 1) / COLUMNS;
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * spacing;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize(r - l - getPaddingLeft() - getPaddingRight());
        for (int i = 0; i < getChildCount(); i++) {
            // i % 3 gives the column and i / 3 gives the row; children beyond nine simply add more
            // rows.
            int left = getPaddingLeft() + (i % COLUMNS) * (cell + spacing);
            int top = getPaddingTop() + (i / COLUMNS) * (cell + spacing);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }
}
