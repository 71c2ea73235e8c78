package com.google.firebase.a;

import com.google.android.gms.c.e;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Stand-in for Firebase Storage's StorageReference (Firebase is not served here): a file of the bucket. */
public class i {
    private final File file;

    i(File file) {
        this.file = file;
    }

    /** child. */
    public i a(String path) {
        return new i(new File(file, path));
    }

    /** getMetadata: the object's size; a missing object fails the task. */
    public e<h> d() {
        if (!file.isFile()) {
            return new e<>(null, missing());
        }
        return new e<>(new h(file.length()), null);
    }

    /** getFile: copies the object to destination; a missing object fails the task. */
    public c a(File destination) {
        if (!file.isFile()) {
            return new c(missing());
        }
        try {
            Files.copy(file.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return new c(null);
        } catch (IOException e) {
            return new c(e);
        }
    }

    private Exception missing() {
        return new FileNotFoundException("Object does not exist at location: " + file);
    }
}
