// Stand-in for the unserved DoubleClick library: in every activity, a tap on the same clickable view within the interval after the last one is dropped.
package com.liys.doubleclicklibrary.helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.view.WindowCallbackWrapper;

public class ViewDoubleHelper {

    public static void init(Application application, int interval) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Window window = activity.getWindow();
                window.setCallback(new Gate(window, interval));
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private static class Gate extends WindowCallbackWrapper {
        private final Window window;
        private final int interval;
        private View lastView;
        private long lastTime;
        private boolean dropping;

        Gate(Window window, int interval) {
            super(window.getCallback());
            this.window = window;
            this.interval = interval;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                View target = clickableAt(window.getDecorView(), (int) event.getRawX(), (int) event.getRawY());
                long now = SystemClock.uptimeMillis();
                dropping = target != null && target == lastView && now - lastTime < interval;
                if (!dropping && target != null) {
                    lastView = target;
                    lastTime = now;
                }
            }
            return dropping || super.dispatchTouchEvent(event);
        }

        private static View clickableAt(View view, int x, int y) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            if (view.getVisibility() != View.VISIBLE || x < location[0] || y < location[1]
                    || x >= location[0] + view.getWidth() || y >= location[1] + view.getHeight()) return null;
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = group.getChildCount() - 1; i >= 0; i--) {
                    View hit = clickableAt(group.getChildAt(i), x, y);
                    if (hit != null) return hit;
                }
            }
            return view.isClickable() ? view : null;
        }
    }
}
