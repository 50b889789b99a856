/*
 * A full-width input dialog anchored to the bottom of the screen that opens with the keyboard up.
 * Tapping Send hands the trimmed text to the listener and then dismisses. The hint can be set
 * before or after onCreate: it is kept in a field and applied to the EditText once that view
 * exists. Dismissing hides the keyboard through the input field before the window closes.
 */
package com.telvafen.scene.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.KeyboardUtils;
import com.telvafen.scene.R;

/**
 * @description: 底部评论输入框，点击发送后回调输入内容并关闭
 */
public class InputTextMsgDialog extends Dialog {

    private String hint;
    private OnTextSendListener mOnTextSendListener;
    private EditText etInput;

    public InputTextMsgDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input_text_msg);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // SOFT_INPUT_STATE_VISIBLE, together with requestFocus below, raises the keyboard as
            // soon as the dialog shows.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        etInput = findViewById(R.id.et_input_message);
        etInput.setHint(hint);
        etInput.requestFocus();
        TextView tvSend = findViewById(R.id.tv_send);
        tvSend.setOnClickListener(v -> {
            if (mOnTextSendListener != null) {
                // Trimming turns whitespace-only input into an empty string. The listener still
                // receives it, and the dialog dismisses whatever the content.
                mOnTextSendListener.onTextSend(etInput.getText().toString().trim());
            }
            dismiss();
        });
    }

    @Override
    public void dismiss() {
        // etInput is still null if dismiss is called before onCreate has run, so the keyboard step
        // is skipped then.
        if (etInput != null) {
            KeyboardUtils.hideSoftInput(etInput);
        }
        super.dismiss();
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
        // Before onCreate, only the field is stored; onCreate applies it to the view.
        if (etInput != null) {
            etInput.setHint(hint);
        }
    }

    public void setOnTextSendListener(OnTextSendListener listener) {
        this.mOnTextSendListener = listener;
    }

    public interface OnTextSendListener {
        void onTextSend(String msg);
    }
}
