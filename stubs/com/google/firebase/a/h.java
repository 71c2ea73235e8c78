package com.google.firebase.a;

/** Stand-in for Firebase Storage's StorageMetadata (Firebase is not served here). */
public class h {
    private final long sizeBytes;

    h(long sizeBytes) {
        this.sizeBytes = sizeBytes;
    }

    /** getSizeBytes. */
    public long c() {
        return sizeBytes;
    }
}
