package com.wellaren.util;

import android.util.Log;

/**
 * Logs an exception that the app goes on after.
 */
public final class ExceptionLogger {

    private ExceptionLogger() {
    }

    public static void log(Exception ex) {
        Log.e("wellaren", String.valueOf(ex.getMessage()), ex);
    }
}
