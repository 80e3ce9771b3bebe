/*
 * Static helpers: parseJson pulls the display text out of a server reply, and the two date methods
 * format today and tomorrow as year-month-day.
 */
package com.renritix.materialmenudrawer.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

public class CurrentDate {

    /**
     * The message of a server reply: its "message", else the text as it came.
     */
    public static String parseJson(String response) {
        try {
            return new JSONObject(response).getString("message");
        } catch (Exception e) {
            return response;
        }
    }

    public static String getCurrentDatewithoutTime() {
        // Locale.US keeps the digits ASCII whatever the device language is.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
    }

    public static String tommorowDate() {
        Calendar calendar = Calendar.getInstance();
        // Calendar carries the change over into the month and year, so the last day of a month
        // gives the first day of the next.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }
}
