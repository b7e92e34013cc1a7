// Stand-in for Firebase Firestore (com.google.firebase.firestore.CollectionReference): a query over
// all documents of one collection, which also addresses its documents and adds new ones.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.Map;

public class CollectionReference extends Query {
    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path, Collections.<Object[]>emptyList(), Collections.<Object[]>emptyList());
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(firestore, FirebaseFirestore.checkPath(path + "/" + documentPath, false));
    }

    /** Stores the object's fields (or the map's entries) under a new 20-character id. */
    public Task<DocumentReference> add(Object data) {
        Map<String, Object> fields = CustomClassMapper.toMap(data);
        StringBuilder id = new StringBuilder();
        for (int n = 0; n < 20; n++) {
            id.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
        }
        DocumentReference reference = document(id.toString());
        firestore.write(reference.path, fields);
        return Tasks.forResult(reference);
    }
}
