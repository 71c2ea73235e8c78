package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for Firebase Storage's StorageReference (Firebase is not served here): a file of the
 * bucket. Its tasks are finished at once and call their listeners later on the main thread.
 */
public class StorageReference {
    private final File file;

    StorageReference(File file) {
        this.file = file;
    }

    public StorageReference child(String path) {
        return new StorageReference(new File(file, path));
    }

    /** The object's size; a missing object fails the task. */
    public Task<StorageMetadata> getMetadata() {
        if (!file.isFile()) {
            // A missing object fails with FileNotFoundException; Firebase fails with a
            // StorageException.
            return Tasks.forException(missing());
        }
        return Tasks.forResult(new StorageMetadata(file.length()));
    }

    /** Copies the object to destination; a missing object fails the task. */
    public Task<FileDownloadTask.TaskSnapshot> getFile(File destination) {
        if (!file.isFile()) {
            return Tasks.forException(missing());
        }
        try {
            // The copy finishes before getFile returns; Firebase downloads in the background.
            Files.copy(file.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return Tasks.forResult(new FileDownloadTask.TaskSnapshot());
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    private Exception missing() {
        return new FileNotFoundException("Object does not exist at location: " + file);
    }
}
