// Stand-in for the unserved Kongzue DialogV3 library: a dialog with a text field that hands the text typed to its button listeners.
package com.kongzue.dialog.v3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;

public class InputDialog extends BaseDialog {
    private final String title, message, ok, cancel;
    private final EditText input;
    private OnInputDialogButtonClickListener okListener, cancelListener;

    private InputDialog(AppCompatActivity context, String title, String message, String ok, String cancel) {
        super(context);
        this.title = title;
        this.message = message;
        this.ok = ok;
        this.cancel = cancel;
        input = new EditText(context);
    }

    public static InputDialog show(AppCompatActivity context, String title, String message) {
        return show(context, title, message, "确定", "取消");
    }

    public static InputDialog show(AppCompatActivity context, String title, String message, String ok) {
        return show(context, title, message, ok, "取消");
    }

    public static InputDialog show(AppCompatActivity context, String title, String message, String ok, String cancel) {
        InputDialog d = new InputDialog(context, title, message, ok, cancel);
        d.showDialog();
        return d;
    }

    @Override
    protected Dialog create() {
        // In this stub the input dialog is a stock AlertDialog holding a plain EditText, where the
        // library uses its own styled dialog layout.
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message).setView(input)
                .setPositiveButton(ok, null).setNegativeButton(cancel, null).create();
    }

    @Override
    protected void onShown() {
        AlertDialog d = (AlertDialog) dialog;
        d.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (okListener == null || !okListener.onClick(this, v, getInputText())) doDismiss();
        });
        d.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(v -> {
            if (cancelListener == null || !cancelListener.onClick(this, v, getInputText())) doDismiss();
        });
    }

    public InputDialog setOkButton(OnInputDialogButtonClickListener listener) {
        okListener = listener;
        return this;
    }

    public InputDialog setOnCancelButtonClickListener(OnInputDialogButtonClickListener listener) {
        cancelListener = listener;
        return this;
    }

    public InputDialog setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
        return this;
    }

    public String getInputText() {
        return input.getText().toString();
    }

    public void setInputText(String text) {
        input.setText(text);
        input.setSelection(input.length());
    }
}
