// Stand-in for the unserved EasyRecyclerView library: a list adapter with header and footer views, a load-more footer and item clicks.
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_MORE = Integer.MIN_VALUE + 1, TYPE_NO_MORE = Integer.MIN_VALUE + 2;
    private final Context context;
    private final List<T> data = new ArrayList<>();
    final List<ItemView> headers = new ArrayList<>();
    private final List<ItemView> footers = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int moreLayout, noMoreLayout;
    private boolean noMore;
    private OnLoadMoreListener loadMoreListener;
    private OnItemClickListener itemClickListener;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface ItemView {
        View onCreateView(ViewGroup parent);

        void onBindView(View headerView);
    }

    public RecyclerArrayAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    public int getViewType(int position) {
        return 0;
    }

    public List<T> getAllData() {
        return new ArrayList<>(data);
    }

    public void add(T item) {
        insert(item, data.size());
    }

    public void insert(T item, int index) {
        boolean more = showsMore();
        data.add(index, item);
        notifyItemInserted(headers.size() + index);
        syncMore(more);
    }

    public void addAll(Collection<? extends T> items) {
        if (items == null || items.isEmpty()) return;
        boolean more = showsMore();
        data.addAll(items);
        notifyItemRangeInserted(headers.size() + data.size() - items.size(), items.size());
        syncMore(more);
    }

    public void remove(int position) {
        boolean more = showsMore();
        data.remove(position);
        notifyItemRemoved(headers.size() + position);
        syncMore(more);
    }

    public void remove(T item) {
        int position = data.indexOf(item);
        if (position >= 0) remove(position);
    }

    public void clear() {
        boolean more = showsMore();
        int count = data.size();
        data.clear();
        noMore = false;
        notifyItemRangeRemoved(headers.size(), count);
        syncMore(more);
    }

    public void setMore(@LayoutRes int layout, OnLoadMoreListener listener) {
        boolean more = showsMore();
        moreLayout = layout;
        loadMoreListener = listener;
        syncMore(more);
    }

    public void setNoMore(@LayoutRes int layout) {
        boolean more = showsMore();
        noMoreLayout = layout;
        syncMore(more);
    }

    public void stopMore() {
        boolean more = showsMore();
        noMore = true;
        syncMore(more);
        if (more && showsMore()) notifyItemChanged(getItemCount() - 1);
    }

    public void addHeader(ItemView view) {
        headers.add(view);
        notifyItemInserted(headers.size() - 1);
    }

    public void removeAllHeader() {
        int count = headers.size();
        headers.clear();
        notifyItemRangeRemoved(0, count);
    }

    public void addFooter(ItemView view) {
        footers.add(view);
        notifyItemInserted(headers.size() + data.size() + footers.size() - 1);
    }

    public void removeFooter(ItemView view) {
        int index = footers.indexOf(view);
        if (index < 0) return;
        footers.remove(index);
        notifyItemRemoved(headers.size() + data.size() + index);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    private int moreLayoutNow() {
        return data.isEmpty() ? 0 : noMore ? noMoreLayout : moreLayout;
    }

    private boolean showsMore() {
        return moreLayoutNow() != 0;
    }

    private void syncMore(boolean before) {
        boolean after = showsMore();
        if (before && !after) notifyItemRemoved(getItemCount());
        else if (!before && after) notifyItemInserted(getItemCount() - 1);
    }

    @Override
    public int getItemCount() {
        return headers.size() + data.size() + footers.size() + (showsMore() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) return headers.get(position).hashCode();
        position -= headers.size();
        if (position < data.size()) return getViewType(position);
        position -= data.size();
        return position < footers.size() ? footers.get(position).hashCode() : noMore ? TYPE_NO_MORE : TYPE_MORE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        for (List<ItemView> list : Arrays.asList(headers, footers)) {
            for (ItemView v : list) if (v.hashCode() == viewType) return new RecyclerView.ViewHolder(v.onCreateView(parent)) {
            };
        }
        if (viewType == TYPE_MORE || viewType == TYPE_NO_MORE) {
            int layout = viewType == TYPE_MORE ? moreLayout : noMoreLayout;
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
            };
        }
        BaseViewHolder holder = OnCreateViewHolder(parent, viewType);
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(v -> itemClickListener.onItemClick(holder.getDataPosition()));
        }
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int dataPosition = position - headers.size();
        if (position < headers.size()) {
            headers.get(position).onBindView(holder.itemView);
        } else if (dataPosition < data.size()) {
            ((BaseViewHolder<T>) holder).setData(data.get(dataPosition));
        } else if (dataPosition - data.size() < footers.size()) {
            footers.get(dataPosition - data.size()).onBindView(holder.itemView);
        } else if (!noMore && loadMoreListener != null) {
            handler.post(() -> {
                if (!noMore && showsMore()) loadMoreListener.onLoadMore();
            });
        }
    }
}
