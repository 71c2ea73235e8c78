package com.google.firebase.a;

import java.io.File;

/**
 * Stand-in for Firebase Storage (Firebase is not served here): the bucket is a folder on this
 * machine, named by the system property "broadcastschedule.bucket".
 */
public class d {
    public static final String BUCKET_PROPERTY = "broadcastschedule.bucket";

    /** getInstance. */
    public static d a() {
        return new d();
    }

    /** getReference: the bucket's root. */
    public i e() {
        String bucket = System.getProperty(BUCKET_PROPERTY);
        if (bucket == null) {
            throw new IllegalStateException("Set the system property " + BUCKET_PROPERTY + " to the bucket's folder.");
        }
        return new i(new File(bucket));
    }
}
