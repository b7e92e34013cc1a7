// Stand-in for Firebase Storage (com.google.firebase.storage.FirebaseStorage): names a bucket, which
// is kept as a local folder (see StorageReference); one instance per bucket.
package com.google.firebase.storage;

import java.util.HashMap;
import java.util.Map;

public class FirebaseStorage {
    private static final Map<String, FirebaseStorage> INSTANCES = new HashMap<>();

    /** The bucket name, e.g. "my-project.appspot.com". */
    public final String bucketName;

    private FirebaseStorage(String bucket) {
        this.bucketName = bucket;
    }

    /** The storage for a "gs://bucket" URL. */
    public static synchronized FirebaseStorage getInstance(String url) {
        if (url == null || !url.toLowerCase().startsWith("gs://")) {
            throw new IllegalArgumentException("Please use a gs:// URL for your Firebase Storage bucket.");
        }
        String bucket = url.substring("gs://".length());
        while (bucket.endsWith("/")) {
            bucket = bucket.substring(0, bucket.length() - 1);
        }
        if (bucket.isEmpty() || bucket.contains("/")) {
            throw new IllegalArgumentException("The storage Uri cannot contain a path element.");
        }
        FirebaseStorage storage = INSTANCES.get(bucket);
        if (storage == null) {
            storage = new FirebaseStorage(bucket);
            INSTANCES.put(bucket, storage);
        }
        return storage;
    }
}
