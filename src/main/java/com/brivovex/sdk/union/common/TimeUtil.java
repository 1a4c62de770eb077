/*
 * Formats days as yyyy-MM-dd in the device's default time zone, so a stored day can be compared
 * with today or yesterday.
 */
package com.brivovex.sdk.union.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimeUtil {

    private static final String DAY_FORMAT = "yyyy-MM-dd";

    public static String nowDay() {
        return new SimpleDateFormat(DAY_FORMAT, Locale.US).format(Calendar.getInstance().getTime());
    }

    /** Whether day, as nowDay writes it, is the day before today. */
    public static boolean isYesterday(String day) {
        Calendar yesterday = Calendar.getInstance();
        // Going back one DAY_OF_YEAR crosses month and year boundaries, so on the first of a month
        // this gives the previous month's last day.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        return new SimpleDateFormat(DAY_FORMAT, Locale.US).format(yesterday.getTime()).equals(day);
    }
}
