package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;

/** Stand-in for a Firebase Storage path: a file or folder under the bucket's local folder. */
public class StorageReference {

    public final File file;

    StorageReference(File file) {
        this.file = file;
    }

    public StorageReference child(String path) {
        return new StorageReference(new File(file, path));
    }

    public UploadTask putFile(Uri uri) {
        return UploadTask.copy(new File(uri.getPath()), file);
    }
}
