// Stand-in for com.google.firebase.firestore.CollectionReference (firebase-firestore, not served
// here). See FirebaseFirestore.
package com.google.firebase.firestore;

import java.util.ArrayList;

public class CollectionReference extends Query {
    CollectionReference(FirebaseFirestore firestore, String collectionPath) {
        super(firestore, collectionPath, new ArrayList<>());
    }

    /**
     * Path goes unchecked; Firestore rejects an empty one.
     */
    public DocumentReference document(String documentPath) {
        return new DocumentReference(firestore, collectionPath + "/" + documentPath);
    }
}
