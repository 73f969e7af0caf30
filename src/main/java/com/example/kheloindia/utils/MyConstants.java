package com.example.kheloindia.utils;

/**
 * The schedule filter last applied: empty until the filter screen sets them.
 */
public class MyConstants {
    public static String date = "";
    /**
     * Venue id.
     */
    public static String value = "";
    /**
     * Sport id.
     */
    public static String sports = "";
}
