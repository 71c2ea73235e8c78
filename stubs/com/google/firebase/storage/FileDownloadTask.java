package com.google.firebase.storage;

/**
 * Stand-in for Firebase Storage's FileDownloadTask (Firebase is not served here): the snapshot that
 * a finished download hands its success listeners. StorageReference.getFile returns the download
 * as a Play services Task of it.
 */
public class FileDownloadTask {
    /**
     * Carries no byte counts, unlike Firebase's snapshot.
     */
    public static class TaskSnapshot {
    }
}
