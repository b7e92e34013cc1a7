// Stand-in for Firebase Firestore (com.google.firebase.firestore.FirebaseFirestore): a small
// in-process document store, one per process, holding each document's fields as a map by path.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    /** Document path ("albums/abc", "albums/abc/medias/xyz") -> its fields. */
    private final Map<String, Map<String, Object>> documents = new HashMap<>();

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, checkPath(collectionPath, true));
    }

    /** Checks a slash-separated path: no empty segment, odd segment count for a collection, even for a document. */
    static String checkPath(String path, boolean collection) {
        if (path == null || path.isEmpty()) {
            throw new IllegalArgumentException("Provided path must not be empty.");
        }
        String[] segments = path.split("/", -1);
        for (String segment : segments) {
            if (segment.isEmpty()) {
                throw new IllegalArgumentException("Invalid path (" + path + "). Paths must not contain // in them.");
            }
        }
        if ((segments.length % 2 == 1) != collection) {
            throw new IllegalArgumentException("Invalid " + (collection ? "collection" : "document")
                    + " reference. " + (collection ? "Collection" : "Document") + " references must have an "
                    + (collection ? "odd" : "even") + " number of segments, but " + path + " has " + segments.length);
        }
        return path;
    }

    synchronized void write(String documentPath, Map<String, Object> data) {
        documents.put(documentPath, new LinkedHashMap<>(data));
    }

    /** Merges the given fields into an existing document; false when there is no such document. */
    synchronized boolean merge(String documentPath, Map<String, Object> fields) {
        Map<String, Object> data = documents.get(documentPath);
        if (data == null) {
            return false;
        }
        data.putAll(fields);
        return true;
    }

    synchronized void remove(String documentPath) {
        documents.remove(documentPath);
    }

    /** Copies of the documents directly in a collection, as path -> fields. */
    synchronized Map<String, Map<String, Object>> list(String collectionPath) {
        Map<String, Map<String, Object>> result = new LinkedHashMap<>();
        String prefix = collectionPath + "/";
        for (Map.Entry<String, Map<String, Object>> entry : documents.entrySet()) {
            String path = entry.getKey();
            if (path.startsWith(prefix) && path.indexOf('/', prefix.length()) < 0) {
                result.put(path, new LinkedHashMap<>(entry.getValue()));
            }
        }
        return result;
    }
}
