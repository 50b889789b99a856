// Stand-in for the unserved Kongzue DialogV3 library: called with the bottom menu item chosen.
package com.kongzue.dialog.interfaces;

public interface OnMenuItemClickListener {
    void onClick(String text, int index);
}
