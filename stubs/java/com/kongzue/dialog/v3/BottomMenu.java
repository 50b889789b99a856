// Stand-in for the unserved Kongzue DialogV3 library: a menu at the bottom of the screen that reports the item chosen.
package com.kongzue.dialog.v3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.Gravity;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;

import java.util.List;

public class BottomMenu extends BaseDialog {
    private final String title;
    private final String[] items;
    private final OnMenuItemClickListener listener;

    private BottomMenu(AppCompatActivity context, String title, String[] items, OnMenuItemClickListener listener) {
        super(context);
        this.title = title;
        this.items = items;
        this.listener = listener;
    }

    public static BottomMenu show(AppCompatActivity context, String[] items, OnMenuItemClickListener listener) {
        return show(context, null, items, listener);
    }

    public static BottomMenu show(AppCompatActivity context, List<String> items, OnMenuItemClickListener listener) {
        return show(context, null, items.toArray(new String[0]), listener);
    }

    public static BottomMenu show(AppCompatActivity context, String title, String[] items, OnMenuItemClickListener listener) {
        BottomMenu m = new BottomMenu(context, title, items, listener);
        m.showDialog();
        return m;
    }

    @Override
    protected Dialog create() {
        // In this stub the menu is a plain AlertDialog list with a fixed "取消" button, and its
        // window is moved to the bottom only after it shows; the library draws its own styled
        // bottom menu instead.
        return new AlertDialog.Builder(context).setTitle(title)
                .setItems(items, (d, which) -> listener.onClick(items[which], which))
                .setNegativeButton("取消", null).create();
    }

    @Override
    protected void onShown() {
        dialog.getWindow().setGravity(Gravity.BOTTOM);
    }
}
