// Stand-in for the unserved Kongzue DialogV3 library: a modal "please wait" box (spinner or type mark, and a message); one at a time.
package com.kongzue.dialog.v3;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.util.BaseDialog;

public class WaitDialog extends BaseDialog {
    private static WaitDialog current;
    final String message;
    final TipDialog.TYPE type;

    WaitDialog(AppCompatActivity context, String message, TipDialog.TYPE type) {
        super(context);
        this.message = message;
        this.type = type;
    }

    public static WaitDialog show(AppCompatActivity context, String message) {
        return show(context, message, null);
    }

    public static WaitDialog show(AppCompatActivity context, String message, TipDialog.TYPE type) {
        dismiss();
        current = new WaitDialog(context, message, type);
        current.showDialog();
        return current;
    }

    public static void dismiss() {
        if (current != null) current.doDismiss();
        current = null;
    }

    @Override
    protected Dialog create() {
        Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window w = d.getWindow();
        w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(pad / 2f);
        box.setBackground(bg);
        View mark;
        if (type == null) {
            mark = new ProgressBar(context);
        } else {
            TextView t = new TextView(context);
            // In this stub the type mark is a coloured text character (✓, ! or ✕) on a dark
            // rounded box, where the library shows its own icon images.
            t.setText(type == TipDialog.TYPE.SUCCESS ? "✓" : type == TipDialog.TYPE.WARNING ? "!" : "✕");
            t.setTextSize(32);
            t.setTextColor(type == TipDialog.TYPE.SUCCESS ? 0xFF4CD964 : type == TipDialog.TYPE.WARNING ? 0xFFFFCC00 : 0xFFFF3B30);
            mark = t;
        }
        box.addView(mark);
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        text.setPadding(0, pad / 2, 0, 0);
        box.addView(text);
        d.setContentView(box);
        return d;
    }
}
