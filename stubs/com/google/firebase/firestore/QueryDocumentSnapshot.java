// Stand-in for Firebase Firestore (com.google.firebase.firestore.QueryDocumentSnapshot): one
// existing document in a query result.
package com.google.firebase.firestore;

import java.util.Map;

public class QueryDocumentSnapshot extends DocumentSnapshot {
    QueryDocumentSnapshot(String id, Map<String, Object> data) {
        super(id, data);
    }
}
