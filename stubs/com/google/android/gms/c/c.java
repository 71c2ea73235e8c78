package com.google.android.gms.c;

/** Stand-in for Play services' task success listener (Firebase is not served here). */
public interface c<T> {
    void a(T result);
}
