// Stand-in for the Hyphenate chat SDK (Android-only, cloud unreachable): chat-style time stamps.
package com.hyphenate.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    public static String getTimestampString(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        Calendar day = Calendar.getInstance();
        String pattern;
        if (sameDay(c, day)) {
            pattern = "HH:mm";
        } else {
            day.add(Calendar.DAY_OF_YEAR, -1);
            pattern = sameDay(c, day) ? "昨天 HH:mm"
                    : c.get(Calendar.YEAR) == day.get(Calendar.YEAR) ? "M月d日 HH:mm" : "yyyy年M月d日 HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
