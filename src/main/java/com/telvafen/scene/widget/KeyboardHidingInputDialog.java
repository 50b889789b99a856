/*
 * Wraps the dialog library's InputDialog.show overloads so that dismissing the dialog also hides
 * the soft keyboard through KeyboardUtils. Each static show passes its arguments through unchanged
 * and returns the InputDialog from the chained setter, so callers can keep configuring it.
 */
package com.telvafen.scene.widget;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.KeyboardUtils;
import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.InputDialog;

/**
 * @description: 包含关闭时回收键盘功能的输入对话框
 */
public class KeyboardHidingInputDialog {

    /**
     * 通用样式
     *
     * @param context
     * @param title
     * @param message
     * @return
     */
    public static InputDialog show(@NonNull AppCompatActivity context, String title, String message) {
        // The keyboard is hidden against the given activity rather than a view, so the listener
        // does not depend on any particular view having focus.
        return InputDialog.show(context, title, message).setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                KeyboardUtils.hideSoftInput(context);
            }
        });
    }

    /**
     * 通用样式
     *
     * @param context
     * @param title
     * @param message
     * @param hintText
     * @return
     */
    public static InputDialog show(@NonNull AppCompatActivity context, String title, String message,
                                   String hintText) {
        // Same as the overload above, with the hint text passed through to the dialog.
        return InputDialog.show(context, title, message, hintText).setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                KeyboardUtils.hideSoftInput(context);
            }
        });
    }

    /**
     * 通用样式
     *
     * @param context
     * @param title
     * @param message
     * @param hintText
     * @param defaultText
     * @return
     */
    public static InputDialog show(@NonNull AppCompatActivity context, String title, String message,
                                   String hintText, String defaultText) {
        // This overload also replaces the cancel button's handling: it hides the keyboard using
        // the clicked button's view and then dismisses the dialog itself.
        return InputDialog.show(context, title, message, hintText, defaultText)
                .setOnDismissListener(() -> KeyboardUtils.hideSoftInput(context))
                .setOnCancelButtonClickListener(new OnInputDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                        KeyboardUtils.hideSoftInput(v);
                        baseDialog.doDismiss();
                        return true;
                    }
                });

    }


}
