package com.google.android.gms.c;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Play services' Task (Firebase is not served here): a finished task, with a result
 * or a failure, that calls its listeners later on the app's main thread, as the service does.
 */
public class e<T> {
    private final T result;
    private final Exception failure;

    public e(T result, Exception failure) {
        this.result = result;
        this.failure = failure;
    }

    /** addOnSuccessListener. */
    public e<T> a(final c<? super T> listener) {
        if (failure == null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.a(result);
                }
            });
        }
        return this;
    }

    /** addOnFailureListener. */
    public e<T> a(final b listener) {
        if (failure != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.a(failure);
                }
            });
        }
        return this;
    }
}
