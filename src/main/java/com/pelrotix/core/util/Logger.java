/*
 * Logs debug messages under the fixed tag com.pelrotix, or under the caller's own tag.
 */
package com.pelrotix.core.util;

import android.util.Log;

/**
 * Debug logging through android.util.Log.
 */
public class Logger {

    private static final String TAG = "com.pelrotix";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
