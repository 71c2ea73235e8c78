package com.google.firebase.storage;

/** Stand-in for Firebase Storage's StorageMetadata (Firebase is not served here). */
public class StorageMetadata {
    /**
     * Only the size is kept.
     */
    private final long sizeBytes;

    StorageMetadata(long sizeBytes) {
        this.sizeBytes = sizeBytes;
    }

    public long getSizeBytes() {
        return sizeBytes;
    }
}
