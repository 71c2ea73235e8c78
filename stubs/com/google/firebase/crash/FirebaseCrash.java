package com.google.firebase.crash;

import android.util.Log;

/** Stand-in for Firebase crash reporting (Firebase is not served here): it writes to the log. */
public class FirebaseCrash {
    private static final String TAG = "FirebaseCrash";

    /** log. */
    public static void a(String message) {
        Log.i(TAG, message);
    }

    /** report. */
    public static void a(Throwable throwable) {
        Log.e(TAG, "Uncaught exception", throwable);
    }
}
