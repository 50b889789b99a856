package com.telvafen.scene.widget.mzbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * Builds and fills one page of an MZBannerView.
 */
public interface MZViewHolder<T> {

    View createView(Context context);

    void onBind(Context context, int position, T data);
}
