/*
 * Sets an activity's status bar colour from a colour resource and adds layout and dark-icon flags
 * to the flags its decor view already has.
 */
package com.telvafen.taco.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

import androidx.core.content.ContextCompat;

/**
 * 状态栏颜色
 */
public final class StatusBarUtil {

    private StatusBarUtil() {
    }

    /**
     * @param translucent 内容延伸到状态栏下
     * @param darkIcons   状态栏使用深色图标
     */
    public static void setStatusColor(Activity activity, boolean translucent, boolean darkIcons, int colorRes) {
        Window window = activity.getWindow();
        window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        // Flags are only added, so passing false never clears a flag that an earlier call set.
        int flags = window.getDecorView().getSystemUiVisibility();
        if (translucent) flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // The light-status-bar flag needs API 23; below that, darkIcons is ignored.
        if (darkIcons && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        window.getDecorView().setSystemUiVisibility(flags);
    }
}
