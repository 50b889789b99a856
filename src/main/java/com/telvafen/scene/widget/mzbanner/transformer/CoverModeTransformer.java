/*
 * Shrinks side pages toward 0.85 scale, pulls them toward the centre, and orders them in depth so
 * that the centred page is on top. When the pager has a width, position is recomputed from the
 * page's actual left edge and the current scroll.
 */
package com.telvafen.scene.widget.mzbanner.transformer;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * @description: 层叠封面效果，两侧页面缩小到0.85并向中间靠拢，当前页在最上层
 */
public class CoverModeTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private final ViewPager viewPager;

    public CoverModeTransformer(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        // Pages are laid out inside the pager's padding, so position counts from that edge
        int clientWidth = viewPager.getMeasuredWidth() - viewPager.getPaddingLeft() - viewPager.getPaddingRight();
        if (clientWidth > 0) {
            position = (float) (page.getLeft() - viewPager.getScrollX() - viewPager.getPaddingLeft()) / clientWidth;
        }
        float offset = Math.min(Math.abs(position), 1f);
        // Offset 0 gives scale 1.0, offset 0.5 gives 0.925, and offset 1 or more gives 0.85.
        float scale = 1f - (1f - MIN_SCALE) * offset;
        page.setScaleX(scale);
        page.setScaleY(scale);
        // The page moves toward the centre by three times its half-shrink. For a 1000px page at
        // offset 1, 150 × 0.5 × 3 = 225px.
        page.setTranslationX(-Math.signum(position) * page.getWidth() * (1f - scale) / 2f * 3f);
        // Smaller Z for pages further off centre keeps the current page drawn over its neighbours.
        page.setTranslationZ(-offset);
    }
}
