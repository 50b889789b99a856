// Stand-in for the unserved Kongzue DialogV3 library: a message dialog (title, message, OK and optional cancel button).
package com.kongzue.dialog.v3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;

public class MessageDialog extends BaseDialog {
    private final String title, ok, cancel;
    private String message;
    private OnDialogButtonClickListener okListener;

    private MessageDialog(AppCompatActivity context, String title, String message, String ok, String cancel) {
        super(context);
        this.title = title;
        this.message = message;
        this.ok = ok;
        this.cancel = cancel;
    }

    public static MessageDialog show(AppCompatActivity context, String title, String message, String ok) {
        return show(context, title, message, ok, null);
    }

    public static MessageDialog show(AppCompatActivity context, String title, String message, String ok, String cancel) {
        MessageDialog d = new MessageDialog(context, title, message, ok, cancel);
        d.showDialog();
        return d;
    }

    @Override
    protected Dialog create() {
        // In this stub the message dialog is a stock AlertDialog, and its cancel button, when
        // given, has no listener and only closes it; the library uses its own styled dialog
        // layout.
        AlertDialog.Builder b = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(ok, null);
        if (cancel != null) b.setNegativeButton(cancel, null);
        return b.create();
    }

    @Override
    protected void onShown() {
        View button = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
        button.setOnClickListener(v -> {
            if (okListener == null || !okListener.onClick(this, v)) doDismiss();
        });
    }

    public MessageDialog setOnOkButtonClickListener(OnDialogButtonClickListener listener) {
        okListener = listener;
        return this;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void refreshView() {
        if (dialog != null) ((AlertDialog) dialog).setMessage(message);
    }
}
