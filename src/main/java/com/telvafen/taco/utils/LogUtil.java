/*
 * Passes messages to android.util.Log only while ENVConfig.isLogEnabled() holds; String.valueOf
 * prints a null message as "null", and the Throwable overload always uses the tag taco.
 */
package com.telvafen.taco.utils;

import android.util.Log;

/**
 * 日志，按 ENVConfig 的 log 开关输出
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void v(String tag, String msg) {
        if (ENVConfig.isLogEnabled()) Log.v(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (ENVConfig.isLogEnabled()) Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg, Throwable tr) {
        if (ENVConfig.isLogEnabled()) Log.e("taco", String.valueOf(msg), tr);
    }
}
