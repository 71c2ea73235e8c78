package com.google.firebase.crash;

import android.util.Log;

/** Stand-in for Firebase crash reporting (Firebase is not served here): it writes to the log. */
public class FirebaseCrash {
    private static final String TAG = "FirebaseCrash";

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void report(Throwable throwable) {
        Log.e(TAG, "Uncaught exception", throwable);
    }
}
