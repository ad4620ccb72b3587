// Stand-in for com.google.firebase.firestore.QueryDocumentSnapshot (firebase-firestore, not served
// here): a document found by a query, so it always exists.
package com.google.firebase.firestore;

import java.util.Map;

public class QueryDocumentSnapshot extends DocumentSnapshot {
    QueryDocumentSnapshot(String id, Map<String, Object> data) {
        super(id, data);
    }
}
