// Stand-in for the unserved Kongzue DialogV3 library: global dialog settings (one style here).
package com.kongzue.dialog.util;

public class DialogSettings {
    public static STYLE style = STYLE.STYLE_KONGZUE;

    public enum STYLE {STYLE_KONGZUE}
}
