// Stand-in for the Hyphenate chat SDK (Android-only, cloud unreachable): SDK log, silent when debug mode is off.
package com.hyphenate.util;

import android.util.Log;

public class EMLog {
    public static boolean debugMode = true;

    public static void d(String tag, String msg) {
        if (debugMode) Log.d(tag, msg);
    }
}
