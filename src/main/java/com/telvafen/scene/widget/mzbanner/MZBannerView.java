/*
 * A FrameLayout wrapping one ViewPager that shows data items as pages and can advance through them
 * automatically. setPages copies the items, keeps the holder creator and installs a new adapter.
 * For each page, the adapter asks the creator for a fresh holder, builds and binds its view, and
 * routes clicks to the page listener with that position. start schedules a self-repeating runnable
 * on the main handler every 3000 ms, and pause removes it. Detaching stops the runnable but keeps
 * the playing flag, so reattaching resumes playback.
 */
package com.telvafen.scene.widget.mzbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telvafen.scene.widget.mzbanner.holder.MZHolderCreator;
import com.telvafen.scene.widget.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 轮播图，页面由 MZHolderCreator 创建，start() 后每3秒翻页，pause() 停止
 */
public class MZBannerView extends FrameLayout {

    private static final long DELAY = 3000;
    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The items are copied here, so later changes to the list passed to setPages do not alter the
     * pages.
     */
    private final List<Object> datas = new ArrayList<>();
    private MZHolderCreator<?> creator;
    private BannerPageClickListener pageClickListener;
    private boolean playing;

    private final Runnable loop = new Runnable() {
        @Override
        public void run() {
            int count = datas.size();
            if (count > 1) {
                // The modulo wraps around: with 3 pages, index 2 advances to 0. With 0 or 1 page
                // nothing moves, but the runnable keeps rescheduling itself.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
            }
            // The runnable reposts itself unconditionally, so it runs until removeCallbacks is
            // called.
            handler.postDelayed(this, DELAY);
        }
    };

    public MZBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public <VH extends MZViewHolder> void setPages(List<?> pages, MZHolderCreator<VH> holderCreator) {
        datas.clear();
        if (pages != null) datas.addAll(pages);
        creator = holderCreator;
        viewPager.setAdapter(new BannerAdapter());
    }

    public void setBannerPageClickListener(BannerPageClickListener listener) {
        pageClickListener = listener;
    }

    public void start() {
        // Removing any pending post first means that calling start twice still leaves only one
        // loop running.
        pause();
        playing = true;
        handler.postDelayed(loop, DELAY);
    }

    public void pause() {
        playing = false;
        handler.removeCallbacks(loop);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the callback is removed here; playing stays set so that onAttachedToWindow can
        // resume.
        handler.removeCallbacks(loop);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Playback resumes only if start was called and pause was not called after it.
        if (playing) start();
    }

    public interface BannerPageClickListener {
        void onPageClick(View view, int position);
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page object is its own view, as returned by instantiateItem.
            return view == object;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // A new holder is made for every page, and its data type is assumed to match the
            // stored items (the cast is unchecked).
            MZViewHolder<Object> holder = creator.createViewHolder();
            View view = holder.createView(container.getContext());
            holder.onBind(container.getContext(), position, datas.get(position));
            // position is captured when the page is created and is the index passed to the click
            // listener.
            view.setOnClickListener(v -> {
                if (pageClickListener != null) pageClickListener.onPageClick(v, position);
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
