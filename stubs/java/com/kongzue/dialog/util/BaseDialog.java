// Stand-in for the unserved Kongzue DialogV3 library: the base of its dialogs, each an android.app.Dialog built on the UI thread.
package com.kongzue.dialog.util;

import android.app.Dialog;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDismissListener;

public abstract class BaseDialog {
    protected final AppCompatActivity context;
    protected Dialog dialog;
    protected OnDismissListener onDismissListener;
    private boolean cancelable = true;

    protected BaseDialog(AppCompatActivity context) {
        this.context = context;
    }

    /**
     * Each dialog here is a plain platform dialog from create(); the library draws its own layouts
     * in the look DialogSettings.style picks.
     */
    protected abstract Dialog create();

    protected void onShown() {
    }

    protected void showDialog() {
        context.runOnUiThread(() -> {
            if (context.isFinishing()) return;
            dialog = create();
            dialog.setCancelable(cancelable);
            dialog.setOnDismissListener(d -> {
                if (onDismissListener != null) onDismissListener.onDismiss();
            });
            dialog.show();
            onShown();
        });
    }

    public void doDismiss() {
        context.runOnUiThread(() -> {
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
        });
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) dialog.setCancelable(cancelable);
    }
}
