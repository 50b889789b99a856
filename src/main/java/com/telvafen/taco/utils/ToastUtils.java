/*
 * Shows short toasts on the main thread, posting there when called from another thread, and
 * cancels the last shown toast, held in a static field, before showing the next.
 */
package com.telvafen.taco.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 全局 Toast，新的提示替换旧的；可在任意线程调用
 */
public final class ToastUtils {
    private static Toast toast;

    private ToastUtils() {
    }

    public static void show(Context context, String text) {
        if (context == null || TextUtils.isEmpty(text)) return;
        // Uses the application context so the posted toast does not keep the caller's activity;
        // falls back to the given context when that is null.
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final String msg = text;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(app, msg);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showNow(app, msg);
                }
            });
        }
    }

    public static void show(Context context, int resId) {
        if (context != null) show(context, context.getString(resId));
    }

    private static void showNow(Context context, String text) {
        // The static field is read and written only on the main thread, because showNow runs only
        // there.
        if (toast != null) toast.cancel();
        toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.show();
    }
}
