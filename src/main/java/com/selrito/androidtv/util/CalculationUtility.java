/*
 * A single static helper that compares a date string with the device's current date, both cut to
 * whole days.
 */
package com.selrito.androidtv.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date arithmetic for the wallet list.
 */
public class CalculationUtility {

    /**
     * Whole days from today to the date of time ("yyyy-MM-dd", a time part after it is ignored):
     * 0 for today, negative once it has passed, -1 when time is missing or unreadable.
     */
    public static long getDay(String time) {
        if (time == null || time.length() < 10) {
            return -1;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            long end = format.parse(time.substring(0, 10)).getTime();
            Calendar today = Calendar.getInstance();
            // Formatting today and parsing it back gives midnight of today in the same time zone
            // as end, so the difference is in whole days.
            long start = format.parse(format.format(today.getTime())).getTime();
            // Rounding absorbs the hour lost or gained across a daylight-saving change: 23 hours
            // gives 0.96, which rounds to 1.
            return Math.round((end - start) / (24d * 3600 * 1000));
        } catch (ParseException e) {
            return -1;
        }
    }
}
