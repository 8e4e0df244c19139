package com.welroza.originkebabs.Utility;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Patterns;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Shared settings and helpers: the API address, the values kept in the app's preferences, and
 * the date forms the screens show.
 */
public class Utilities {

    /**
     * The loyalty API's base address; each request appends its endpoint name. It is a setting, the
     * system property "originkebabs.api", by default the API replacement server on this machine.
     */
    public static String PUBLICURL = System.getProperty("originkebabs.api", "http://127.0.0.1:8080/");

    public static final String APPTOKEN = "apptoken";
    public static final String ISSTORE = "isstore";
    public static final String QRCODE = "qrcode";
    public static final String MESSAGECOUNT = "messagecount";

    private static final String PREFERENCES = "originkebabs";
    private static final String API_DATE = "yyyy-MM-dd'T'HH:mm:ss";

    public static void setPreference(Context context, String key, String value) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /** The value kept under key, or "" when none was kept. */
    public static String readPreference(Context context, String key) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(key, "");
    }

    public static boolean emailValidator(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** The month's name for its number, "1" to "12". */
    public static String returnAy(String month) {
        return new DateFormatSymbols(Locale.ENGLISH).getMonths()[Integer.parseInt(month) - 1];
    }

    /** An API date as the birth date picker writes it: "15 March 1990". */
    public static String getShortDateString(String date) throws ParseException {
        return reformat(date, "d MMMM yyyy");
    }

    /** An API date as "15.03.1990". */
    public static String getNumericDateString(String date) throws ParseException {
        return reformat(date, "dd.MM.yyyy");
    }

    private static String reformat(String date, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new SimpleDateFormat(API_DATE, Locale.ENGLISH).parse(date));
    }

    /** The display's width and height in pixels, width first. */
    public static String[] getScreenDimension(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return new String[]{String.valueOf(metrics.widthPixels), String.valueOf(metrics.heightPixels)};
    }
}
