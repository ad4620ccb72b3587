// Stand-in for com.google.firebase.firestore.Query (firebase-firestore, not served here): the
// documents of one collection whose fields equal the given values, in id order. See FirebaseFirestore.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Offers only whereEqualTo and listeners; there is no get(), orderBy or limit as Firestore has.
 */
public class Query {
    final FirebaseFirestore firestore;
    final String collectionPath;
    private final List<Object[]> equalities;

    Query(FirebaseFirestore firestore, String collectionPath, List<Object[]> equalities) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.equalities = equalities;
    }

    public Query whereEqualTo(String field, Object value) {
        List<Object[]> more = new ArrayList<>(equalities);
        more.add(new Object[]{field, FirebaseFirestore.toStored(value)});
        return new Query(firestore, collectionPath, more);
    }

    private boolean matches(String path, Map<String, Object> data) {
        if (data == null || path.lastIndexOf('/') <= 0
                || !path.substring(0, path.lastIndexOf('/')).equals(collectionPath)) {
            return false;
        }
        for (Object[] equality : equalities) {
            // Compares with equals, so 1L and 1.0 differ here, while Firestore treats numerically
            // equal values as equal.
            if (!Objects.equals(DocumentSnapshot.valueAt(data, (String) equality[0]), equality[1])) return false;
        }
        return true;
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return firestore.watch(new FirebaseFirestore.Watch() {
            @Override
            boolean concerns(String path, Map<String, Object> before, Map<String, Object> after) {
                return matches(path, before) || matches(path, after);
            }

            @Override
            void snapshot() {
                List<QueryDocumentSnapshot> found = new ArrayList<>();
                for (String path : firestore.paths(collectionPath)) {
                    Map<String, Object> data = firestore.read(path);
                    if (matches(path, data)) {
                        found.add(new QueryDocumentSnapshot(path.substring(path.lastIndexOf('/') + 1), data));
                    }
                }
                firestore.deliver(this, listener, new QuerySnapshot(found));
            }
        });
    }
}
