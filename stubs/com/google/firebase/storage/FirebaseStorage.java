package com.google.firebase.storage;

import java.io.File;

/**
 * Stand-in for Firebase Storage (Firebase is not served here): the bucket is a folder on this
 * machine, named by the system property "broadcastschedule.bucket".
 */
public class FirebaseStorage {
    public static final String BUCKET_PROPERTY = "broadcastschedule.bucket";

    public static FirebaseStorage getInstance() {
        // A new object per call, where Firebase returns one shared instance.
        return new FirebaseStorage();
    }

    /** The bucket's root. */
    public StorageReference getReference() {
        String bucket = System.getProperty(BUCKET_PROPERTY);
        if (bucket == null) {
            throw new IllegalStateException("Set the system property " + BUCKET_PROPERTY + " to the bucket's folder.");
        }
        return new StorageReference(new File(bucket));
    }
}
