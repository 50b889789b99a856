/*
 * A row of four single-digit numeric boxes that act as one code field. Child index equals box
 * index, which lets each box's listeners reach its neighbours through getChildAt. Typing a digit
 * moves focus to the next box, and backspace in an empty box clears the previous box and focuses
 * it. Every digit entry triggers a full check, and once all four boxes hold a digit, the
 * concatenated code goes to the listener.
 */
package com.telvafen.scene.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * @description: 4位验证码输入框，每格一位，输满后回调
 */
public class VerificationCodeInput extends LinearLayout {

    private static final int BOX_COUNT = 4;
    private Listener listener;

    public VerificationCodeInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Each box gets 8dp on both sides, so neighbouring boxes sit 16dp apart.
        int margin = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < BOX_COUNT; i++) {
            EditText box = new EditText(context);
            box.setGravity(Gravity.CENTER);
            box.setTextColor(Color.BLACK);
            box.setTextSize(22);
            box.setInputType(InputType.TYPE_CLASS_NUMBER);
            // The one-character limit means a box's text length after any edit is only 0 or 1.
            box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            // Zero width with weight 1 splits the row equally among the four boxes.
            LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            lp.setMargins(margin, 0, margin, 0);
            final int index = i;
            box.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // This reacts only when a digit arrives, not when a box is cleared. The last
                    // box, index 3, has no next box to focus, but it still runs the check.
                    if (s.length() == 1) {
                        if (index < BOX_COUNT - 1) {
                            getChildAt(index + 1).requestFocus();
                        }
                        // The check runs after every entry, not only in the last box. Filling a
                        // gap in an earlier box therefore also completes the code, and clearing a
                        // box and refilling it calls the listener again.
                        checkComplete();
                    }
                }
            });
            // Backspace on an empty box moves back and clears the previous digit
            box.setOnKeyListener((v, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                        && box.getText().length() == 0 && index > 0) {
                    EditText prev = (EditText) getChildAt(index - 1);
                    prev.setText("");
                    prev.requestFocus();
                    return true;
                }
                return false;
            });
            addView(box, lp);
        }
    }

    private void checkComplete() {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < getChildCount(); i++) {
            String s = ((EditText) getChildAt(i)).getText().toString();
            // Any empty box ends the check without a callback.
            if (s.isEmpty()) return;
            code.append(s);
        }
        if (listener != null) {
            listener.onComplete(code.toString());
        }
    }

    public void setOnCompleteListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onComplete(String content);
    }
}
