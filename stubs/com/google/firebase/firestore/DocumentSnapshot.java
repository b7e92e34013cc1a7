// Stand-in for Firebase Firestore (com.google.firebase.firestore.DocumentSnapshot): a copy of one
// document's fields as read, turned into an app object by toObject.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {
    private final String id;
    private final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    Map<String, Object> data() {
        return data;
    }

    /** A new instance of the class filled from the stored fields; null when the document does not exist. */
    public <T> T toObject(Class<T> valueType) {
        return data == null ? null : CustomClassMapper.toObject(data, valueType);
    }
}
