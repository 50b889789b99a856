package com.telvafen.scene.widget;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.v3.TipDialog;

/**
 * @description: 可在任意线程调用的提示对话框
 */
public class AnyThreadTipDialog {

    /**
     * Shows the tip on the UI thread. Called from another thread it is posted there and null is
     * returned, so only main-thread callers may chain on the result.
     */
    public static TipDialog show(AppCompatActivity activity, String msg, TipDialog.TYPE type) {
        if (activity == null) return null;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return TipDialog.show(activity, msg, type);
        }
        activity.runOnUiThread(() -> TipDialog.show(activity, msg, type));
        return null;
    }
}
