// Stand-in for the unserved Kongzue DialogV3 library: a short tip (success, warning or error mark and a message) that closes itself; it replaces a wait box.
package com.kongzue.dialog.v3;

import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

public class TipDialog extends WaitDialog {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable close = this::doDismiss;

    public enum TYPE {SUCCESS, WARNING, ERROR}

    private TipDialog(AppCompatActivity context, String message, TYPE type) {
        super(context, message, type);
    }

    public static TipDialog show(AppCompatActivity context, String message, TYPE type) {
        WaitDialog.dismiss();
        TipDialog d = new TipDialog(context, message, type);
        d.showDialog();
        return d.setTipTime(1500);
    }

    public TipDialog setTipTime(int millis) {
        handler.removeCallbacks(close);
        handler.postDelayed(close, millis);
        return this;
    }
}
