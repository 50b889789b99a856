// Stand-in for the unserved SlideBack library: a strip at the left edge of a screen; swiping from it to the right goes back.
package com.qincis.slideback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlideBack {
    private static final String TAG = SlideBack.class.getName();

    public static SlideBack create() {
        return new SlideBack();
    }

    @SuppressLint("ClickableViewAccessibility")
    public void attachToActivity(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (decor.findViewWithTag(TAG) != null) return;
        float density = activity.getResources().getDisplayMetrics().density;
        View edge = new View(activity);
        edge.setTag(TAG);
        float[] downX = new float[1];
        edge.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) downX[0] = event.getRawX();
            else if (event.getAction() == MotionEvent.ACTION_UP && event.getRawX() - downX[0] > 80 * density) activity.onBackPressed();
            return true;
        });
        decor.addView(edge, new FrameLayout.LayoutParams((int) (16 * density), ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
    }
}
