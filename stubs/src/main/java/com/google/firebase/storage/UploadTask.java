package com.google.firebase.storage;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Stand-in for a Firebase upload: the copy is made at once, listeners get its outcome. */
public class UploadTask {

    public TaskSnapshot snapshot;
    public Exception error;

    static UploadTask copy(File source, File target) {
        UploadTask task = new UploadTask();
        try {
            File parent = target.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("cannot create " + parent);
            }
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            task.snapshot = new TaskSnapshot(target.length());
        } catch (IOException e) {
            task.error = e;
        }
        return task;
    }

    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        if (snapshot != null) {
            listener.onSuccess(snapshot);
        }
        return this;
    }

    public UploadTask addOnFailureListener(OnFailureListener listener) {
        if (error != null) {
            listener.onFailure(error);
        }
        return this;
    }

    public static class TaskSnapshot {
        public final long bytesTransferred;

        TaskSnapshot(long bytesTransferred) {
            this.bytesTransferred = bytesTransferred;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }
    }
}
