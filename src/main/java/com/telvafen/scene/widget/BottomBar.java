/*
 * Builds a horizontal bottom navigation bar of four equal-width tabs, each an icon over a label
 * plus a hidden red count badge, all inside one ConstraintLayout cell per tab. The constructor
 * reads colours and sizes from XML attributes before building the views, because initView uses
 * them. Tab clicks go through tabClick, which swaps the on and off icons and label colours between
 * lastTab and the new tab and then notifies onTabClickListener; setCurrentTab takes the same path.
 * Callers drive the badges through showNum, hideNum and getNum, which keep each count in the badge
 * view's tag.
 */
package com.telvafen.scene.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.telvafen.scene.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 主页底部导航栏
 */
public class BottomBar extends LinearLayout {

    /**
     * The four tab arrays are indexed in parallel: tab i shows tabNames[i], with tabImageOn[i]
     * when selected and tabImageOff[i] otherwise, so they must stay the same length.
     */
    private String[] tabNames = {"场景", "聊天", "朋友圈", "我的"};
    private int[] tabImageOn = {R.mipmap.ic_home, R.mipmap.ic_message, R.mipmap.ic_explore, R.mipmap.ic_account};
    private int[] tabImageOff = {R.mipmap.ic_home_off, R.mipmap.ic_message_off, R.mipmap.ic_explore_off, R.mipmap.ic_account_off};
    /**
     * Index of the selected tab; it starts at 0 to match initView, which draws tab 0 in its on
     * state.
     */
    private int lastTab = 0;
    private Context context;
    /**
     * imageViews, textViews and numViews are filled once per tab in initView, in tab order, so one
     * tab index addresses all three lists.
     */
    private List<ImageView> imageViews;
    private List<TextView> textViews;
    private List<TextView> numViews;
    private int textColorOn;
    private int textColorOff;
    private int textSize;
    private int imageWidth;
    private OnTabClickListener onTabClickListener;
    private OnTabQuickDoubleClickListener onTabQuickDoubleClickListener;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Attributes must be read first, because initView sizes the icons and colours the labels
        // from the fields set here.
        initAttrs(attrs);
        initView();
    }


    private void initAttrs(AttributeSet attrs) {
        // Values are read by their index within the BottomBar styleable, and each has a default
        // for when the attribute is absent.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BottomBar);
        textColorOn = array.getColor(2, ContextCompat.getColor(context, R.color.colorPrimary));
        textColorOff = array.getColor(1, Color.GRAY);
        // Read in pixels, with a fallback of 12sp in pixels; setTextSize later takes it as pixels.
        textSize = array.getDimensionPixelSize(3, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, context.getResources().getDisplayMetrics()));
        // The icon size is a float dimension truncated to whole pixels and used as both the width
        // and the height of every icon.
        imageWidth = (int) array.getDimension(0, context.getResources().getDimension(R.dimen.y40));
        // Recycling hands the TypedArray back to the system, so it must not be read after this.
        array.recycle();
    }

    private void initView() {
        imageViews = new ArrayList<>();
        textViews = new ArrayList<>();
        numViews = new ArrayList<>();
        LayoutParams params;
        for (int i = 0; i < tabNames.length; i++) {
            ConstraintLayout root = new ConstraintLayout(context);
            // Zero width with weight 1 makes the four cells share the bar's width equally.
            root.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            ConstraintLayout.LayoutParams containerParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layout.setLayoutParams(containerParams);
            ImageView imageView = new ImageView(context);
            params = new LayoutParams(imageWidth, imageWidth);
            params.topMargin = (int) context.getResources().getDimension(R.dimen.y12);
            params.bottomMargin = (int) context.getResources().getDimension(R.dimen.y4);
            // Only tab 0 starts in its on state, matching lastTab = 0.
            imageView.setImageResource(i == 0 ? tabImageOn[i] : tabImageOff[i]);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setLayoutParams(params);
            layout.addView(imageView);
            TextView textView = new TextView(context);
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.bottomMargin = (int) context.getResources().getDimension(R.dimen.y12);
            textView.setText(tabNames[i]);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setTextColor(i == 0 ? textColorOn : textColorOff);
            textView.setLayoutParams(params);
            layout.addView(textView);

            TextView numView = new TextView(context);
            numView.setVisibility(GONE);
            numView.setTypeface(Typeface.DEFAULT_BOLD);
            numView.setPadding(
                    (int) context.getResources().getDimension(R.dimen.x15),
                    (int) context.getResources().getDimension(R.dimen.y5),
                    (int) context.getResources().getDimension(R.dimen.x15),
                    (int) context.getResources().getDimension(R.dimen.y5)
            );
            numView.setTextColor(Color.WHITE);
            // Plain setTextSize takes sp, unlike the label size above, which is applied in pixels.
            numView.setTextSize(11);
            numView.setBackgroundResource(R.drawable.red_bg_round);
            numView.setGravity(Gravity.CENTER);
            ConstraintLayout.LayoutParams numParams = new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // 0 is ConstraintLayout's parent id, so the badge is pinned to the cell's left, right
            // and top edges, centred horizontally, and then shifted right and down by the margins
            // below.
            numParams.leftToLeft = 0;
            numParams.rightToRight = 0;
            numParams.topToTop = 0;
            numParams.setMargins(
                    (int) context.getResources().getDimension(R.dimen.x55),
                    (int) context.getResources().getDimension(R.dimen.y5),
                    0, 0
            );
            numView.setLayoutParams(numParams);

            // Copied into an effectively final local so each lambda keeps its own tab index.
            int tabIndex = i;
            // The previous click time is kept in the tapped layout's tag, so each tab times its
            // own double clicks.
            layout.setOnClickListener((v) -> {

                long time = System.currentTimeMillis();
                if (v.getTag() instanceof Long) {
                    // Two clicks less than 1000 ms apart count as a quick double click: clicks at
                    // 0 and 600 ms fire it, clicks at 0 and 1200 ms do not. It fires before
                    // tabClick, and the normal tab click still follows.
                    if ((time - ((Long) v.getTag())) < 1000) {
                        if (this.onTabQuickDoubleClickListener != null) {
                            this.onTabQuickDoubleClickListener.onTabQuickDoubleClick(tabIndex);
                        }
                    }
                }
                // Every click updates the stamp, so three fast clicks fire the double-click
                // callback twice.
                v.setTag(time);
                tabClick(tabIndex);
            });
            imageViews.add(imageView);
            textViews.add(textView);
            numViews.add(numView);
            root.addView(layout);
            root.addView(numView);
            addView(root);
        }
    }

    private void tabClick(int index) {
        // Reselecting the current tab changes nothing and does not notify onTabClickListener; only
        // the double-click listener can report a repeat tap.
        if (lastTab == index) return;
        // The old tab is switched off before the new one is switched on, and lastTab is updated
        // before the listener runs, so the listener sees the new state.
        imageViews.get(lastTab).setImageResource(tabImageOff[lastTab]);
        textViews.get(lastTab).setTextColor(textColorOff);
        imageViews.get(index).setImageResource(tabImageOn[index]);
        textViews.get(index).setTextColor(textColorOn);
        lastTab = index;

        if (onTabClickListener != null) {
            onTabClickListener.onTabClick(index);
        }
    }

    /**
     * Shows num on the badge of tab index and hides every other badge, so at most one badge is
     * visible after this call; indices past the last tab are ignored.
     */
    public void showNum(int num, int index) {
        if (index > numViews.size() - 1) return;
        for (int i = 0; i < numViews.size(); i++) {
            TextView numView = numViews.get(i);
            if (index == i) {
                numView.setVisibility(VISIBLE);
                // Counts above 99 show an ellipsis but the tag keeps the exact number, so
                // showNum(150, 1) displays ... while getNum(1) returns 150.
                if (num > 99) {
                    numView.setText("...");
                    numView.setTag(num);
                } else {
                    numView.setText(num + "");
                    numView.setTag(num);
                }
            } else {
                numView.setVisibility(GONE);
            }
        }
    }

    /**
     * Returns the count last passed to showNum for the tab, or 0 if the index is past the last
     * tab.
     */
    public int getNum(int index) {
        if (index > numViews.size() - 1) return 0;
        Object tag = numViews.get(index).getTag();
        // no count has been shown on this tab yet
        if (!(tag instanceof Integer)) return 0;
        return (int) tag;
    }

    /**
     * Only hides the badge; its tag keeps the last count, so getNum still returns that count
     * afterwards.
     */
    public void hideNum(int index) {
        if (index > numViews.size() - 1) return;
        numViews.get(index).setVisibility(GONE);
    }

    public interface OnTabClickListener {
        void onTabClick(int index);
    }

    public interface OnTabQuickDoubleClickListener {
        void onTabQuickDoubleClick(int index);
    }

    public void setOnTabClickListener(OnTabClickListener l) {
        this.onTabClickListener = l;
    }

    public void setOnTabQuickDoubleClickListener(OnTabQuickDoubleClickListener l) {
        this.onTabQuickDoubleClickListener = l;
    }


    /**
     * Selects a tab from code through the same path as a tap, so onTabClickListener fires unless
     * the tab is already current.
     */
    public void setCurrentTab(int index) {
        tabClick(index);
    }
}
