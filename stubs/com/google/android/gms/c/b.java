package com.google.android.gms.c;

/** Stand-in for Play services' task failure listener (Firebase is not served here). */
public interface b {
    void a(Exception e);
}
