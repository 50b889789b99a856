// Stand-in for the unserved CarouselLayoutManager library: shrinks and fades items the further they are from the centre.
package com.azoft.carousellayoutmanager;

import android.view.View;

public class CarouselZoomPostLayoutListener implements CarouselLayoutManager.PostLayoutListener {
    @Override
    public void transformChild(View child, float itemPositionToCenterDiff, int orientation) {
        float scale = 1f - Math.min(Math.abs(itemPositionToCenterDiff), 2f) * 0.2f;
        child.setScaleX(scale);
        child.setScaleY(scale);
        child.setAlpha(scale);
    }
}
