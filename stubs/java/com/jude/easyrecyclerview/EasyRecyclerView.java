// Stand-in for the unserved EasyRecyclerView library: a RecyclerView inside pull-to-refresh, with an empty view.
package com.jude.easyrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class EasyRecyclerView extends FrameLayout {
    private final RecyclerView recyclerView;
    private final SwipeRefreshLayout refreshLayout;
    private final TextView emptyView;

    public EasyRecyclerView(Context context) {
        this(context, null);
    }

    /**
     * The attribute set only reaches FrameLayout, so custom attributes such as an empty-view
     * layout are ignored and the empty view is always this fixed text; the library inflates the
     * layouts named in those attributes.
     */
    public EasyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        emptyView = new TextView(context);
        emptyView.setText("暂无数据");
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(GONE);
        FrameLayout box = new FrameLayout(context);
        box.addView(recyclerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        box.addView(emptyView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        refreshLayout = new SwipeRefreshLayout(context);
        refreshLayout.addView(box);
        refreshLayout.setEnabled(false);
        refreshLayout.setOnChildScrollUpCallback((parent, child) -> recyclerView.getVisibility() == VISIBLE && recyclerView.canScrollVertically(-1));
        addView(refreshLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            View shown = recyclerView.getVisibility() == VISIBLE ? recyclerView : emptyView;
            shown.measure(widthMeasureSpec, heightMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(shown.getMeasuredHeight() + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return recyclerView.getLayoutManager();
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        recyclerView.setLayoutManager(manager);
    }

    public RecyclerView.Adapter getAdapter() {
        return recyclerView.getAdapter();
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
        showRecycler();
        // rows arriving in the list show it again after an empty state
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                // Only insertions are watched here, so the empty view never comes back by itself
                // when rows are removed or cleared, and callers must call showEmpty; the library's
                // observer switches between the list and the empty view on every change.
                if (!(adapter instanceof RecyclerArrayAdapter) || !((RecyclerArrayAdapter<?>) adapter).getAllData().isEmpty()) showRecycler();
            }
        });
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        refreshLayout.setEnabled(true);
        refreshLayout.setOnRefreshListener(listener);
    }

    public void setRefreshing(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
    }

    public void showEmpty() {
        recyclerView.setVisibility(GONE);
        emptyView.setVisibility(VISIBLE);
    }

    public void showRecycler() {
        emptyView.setVisibility(GONE);
        recyclerView.setVisibility(VISIBLE);
    }

    public void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
    }
}
