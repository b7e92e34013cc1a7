// Stand-in for Firebase Storage (com.google.firebase.storage.StorageReference): a path in a bucket, whose
// object is kept as the file <java.io.tmpdir>/firebase-storage/<bucket>/<path>.
package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;

public class StorageReference {
    private final Uri uri;
    private final FirebaseStorage storage;

    /** A reference for a gs://bucket/path Uri of the given storage. */
    public StorageReference(Uri uri, FirebaseStorage storage) {
        this.uri = uri;
        this.storage = storage;
    }

    /** The reference for a path below this one. */
    public StorageReference child(String pathString) {
        if (pathString == null || pathString.isEmpty()) {
            throw new IllegalArgumentException("childName cannot be null or empty");
        }
        String child = pathString.replaceAll("/+", "/");
        while (child.startsWith("/")) {
            child = child.substring(1);
        }
        while (child.endsWith("/")) {
            child = child.substring(0, child.length() - 1);
        }
        return new StorageReference(uri.buildUpon().appendEncodedPath(child).build(), storage);
    }

    /** The local file that holds this reference's object. */
    File file() {
        File bucket = new File(new File(System.getProperty("java.io.tmpdir"), "firebase-storage"), storage.bucketName);
        String path = uri.getPath() == null ? "" : uri.getPath();
        return new File(bucket, path);
    }
}
