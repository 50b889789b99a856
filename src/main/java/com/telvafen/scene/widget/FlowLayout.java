/*
 * Lays out children left to right and wraps to a new line when the next child, margins included,
 * would exceed the width inside the padding. onMeasure measures every child, groups the children
 * into lines in mAllChildViews with each line's height in mLineHeight, and sizes the layout to the
 * widest line and the summed line heights unless the spec is exact. onLayout only walks those
 * lists, so it depends on the preceding measure pass. The layout-params overrides make every child
 * carry margins, which both passes read.
 */
package com.telvafen.scene.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {

    /**
     * Parallel lists indexed by line: mAllChildViews[i] holds the views on line i, and
     * mLineHeight[i] holds that line's height, the tallest child plus its vertical margins.
     */
    private List<List<View>> mAllChildViews = new ArrayList<>();
    private List<Integer> mLineHeight = new ArrayList<>();

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //清空所有
        mAllChildViews.clear();
        // Both lists are rebuilt on every measure pass, which can run more than once before a
        // layout; without clearing them, lines would pile up.
        mLineHeight.clear();

        //获取父容器宽高建议
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        //可用宽度
        int availableW = width - getPaddingLeft() - getPaddingRight();

        //存储最终的宽高
        int flowLayoutW = getPaddingLeft() + getPaddingRight();
        int flowLayoutH = getPaddingTop() + getPaddingBottom();

        //当前行的宽高
        int lineH = 0, lineW = 0;

        //用来存储当前行的所有子View
        List<View> lineViews = new ArrayList<>();

        //第一步获取所有子view并来测量，获取所有行的view和高
        int count = getChildCount();
        // With no children the loop never runs, no lines are stored, and the layout measures to
        // its padding alone.
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // measureChild passes the parent's specs with the padding taken off but does not
            // subtract the child's margins.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            MarginLayoutParams layoutParams = (MarginLayoutParams) child.getLayoutParams();
            // childW and childH include margins, so margins count toward wrapping and line height:
            // with availableW 300 and child widths 120, 120 and 100, line one takes 240, and the
            // third child wraps because 340 exceeds 300.
            int childW = child.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
            int childH = child.getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin;

            // The limit excludes padding in every mode. A first child wider than the limit
            // starts a line with an empty list before it.
            if (lineW + childW <= availableW) {//不需要换行
                lineW += childW;
                lineH = Math.max(lineH, childH);
                lineViews.add(child);
            } else {//换行
                // The finished line is stored and its height added to the total before the new
                // child opens the next line.
                mAllChildViews.add(lineViews);
                mLineHeight.add(lineH);

                flowLayoutW = Math.max(flowLayoutW, lineW + getPaddingLeft() + getPaddingRight());
                // flowLayoutW ends as the widest line plus the horizontal padding.
                flowLayoutH += lineH;

                lineViews = new ArrayList<>();
                lineViews.add(child);
                lineW = childW;
                lineH = childH;
            }

            //最后一行
            if (i == count-1){
                // The last child always closes its line here, since no later child would trigger a
                // wrap.
                mAllChildViews.add(lineViews);
                mLineHeight.add(lineH);

                flowLayoutW = Math.max(flowLayoutW, lineW + getPaddingLeft() + getPaddingRight());
                flowLayoutH += lineH;
            }
        }

        //设置自身的最终宽高
        setMeasuredDimension((widthMode == MeasureSpec.EXACTLY) ? width : flowLayoutW,
                (heightMode == MeasureSpec.EXACTLY) ? height : flowLayoutH);


    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Placement repeats the measure walk: each child sits at its margins from the cursor at
        // its measured size, the cursor moves right by the child's full width with margins, and
        // each line moves the cursor down by its stored height.
        int currentX = getPaddingLeft();
        int currentY = getPaddingTop();

        for (int i = 0; i < mAllChildViews.size(); i++) {
            int lineHeight = mLineHeight.get(i);
            List<View> lineViews = mAllChildViews.get(i);
            for (int j = 0; j < lineViews.size(); j++) {
                View child = lineViews.get(j);
                MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();

                int left = currentX + params.leftMargin;
                int top = currentY + params.topMargin;
                int right = left + child.getMeasuredWidth();
                int bottom = top + child.getMeasuredHeight();
                child.layout(left, top, right, bottom);

                currentX += params.leftMargin + params.rightMargin + child.getMeasuredWidth();
            }
            // Each line restarts at the left padding.
            currentX = getPaddingLeft();
            currentY += lineHeight;
        }

    }

    /**
     * Children must carry MarginLayoutParams since measure and layout cast to it, so children
     * inflated from XML and children added from code with no or plain params all get them.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        // Converting a plain params object keeps only its width and height, and the margins start
        // at zero.
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Params that fail this check are converted through generateLayoutParams(LayoutParams)
        // when the child is added.
        return p instanceof MarginLayoutParams;
    }
}
