package com.google.firebase.a;

import com.google.android.gms.c.b;
import com.google.android.gms.c.e;

/** Stand-in for Firebase Storage's FileDownloadTask (Firebase is not served here). */
public class c extends e<c.a> {
    /** The task's snapshot. */
    public static class a {
    }

    c(Exception failure) {
        super(failure == null ? new a() : null, failure);
    }

    /** addOnSuccessListener. */
    public c b(com.google.android.gms.c.c<? super a> listener) {
        a(listener);
        return this;
    }

    /** addOnFailureListener. */
    public c b(b listener) {
        a(listener);
        return this;
    }
}
