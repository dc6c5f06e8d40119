/** Stand-in for SafeDK's Logger: writes the message to the Android log (see README). */
package com.safedk.android.utils;

import android.util.Log;

public final class Logger {

    private Logger() {
    }

    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
