// Stand-in for Firebase Firestore (com.google.firebase.firestore.DocumentReference):
// one document of the in-process store: read, update, delete, and its sub-collections.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.Map;

public class DocumentReference {
    final FirebaseFirestore firestore;
    final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(firestore, FirebaseFirestore.checkPath(path + "/" + collectionPath, true));
    }

    /** Sets one field; fails with an exception when the document does not exist. */
    public Task<Void> update(String field, Object value) {
        return update(Collections.singletonMap(field, value));
    }

    /**
     * Sets the given fields; fails with an exception when the document does not exist. (The
     * service takes Map<String, Object>; Map<String, ?> also takes Kotlin's hashMapOf of mixed values.)
     */
    public Task<Void> update(Map<String, ?> data) {
        Map<String, Object> fields = CustomClassMapper.toMap(data);
        if (!firestore.merge(path, fields)) {
            return Tasks.forException(new Exception("NOT_FOUND: No document to update: " + path));
        }
        return Tasks.forResult(null);
    }

    /** Removes the document (its sub-collections stay, as with the service); succeeds also when missing. */
    public Task<Void> delete() {
        firestore.remove(path);
        return Tasks.forResult(null);
    }
}
