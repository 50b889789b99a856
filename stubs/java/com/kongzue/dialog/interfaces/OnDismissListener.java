// Stand-in for the unserved Kongzue DialogV3 library: called when a dialog closes.
package com.kongzue.dialog.interfaces;

public interface OnDismissListener {
    void onDismiss();
}
