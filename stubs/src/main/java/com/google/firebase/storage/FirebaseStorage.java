package com.google.firebase.storage;

import java.io.File;

/**
 * Stand-in for Firebase Storage (not served by the registries reached here). A bucket is a local
 * folder under {@link #root}; uploads are copied there, so what was received can be read back.
 */
public class FirebaseStorage {

    /** Where buckets are kept; a setting, pointed at this machine. */
    public static volatile File root = new File(System.getProperty("java.io.tmpdir"), "firebase-storage");

    public final String bucketUrl;

    private FirebaseStorage(String bucketUrl) {
        this.bucketUrl = bucketUrl;
    }

    public static FirebaseStorage getInstance(String url) {
        return new FirebaseStorage(url);
    }

    public StorageReference getReference() {
        String bucket = bucketUrl.replaceFirst("^[a-z]+://", "").replaceAll("[^A-Za-z0-9._-]", "_");
        return new StorageReference(new File(root, bucket));
    }
}
