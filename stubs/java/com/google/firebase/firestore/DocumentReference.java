// Stand-in for com.google.firebase.firestore.DocumentReference (firebase-firestore, not served
// here). set() replaces the document at once and its task completes. See FirebaseFirestore.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public Task<Void> set(Object data) {
        try {
            firestore.write(path, FirebaseFirestore.toDocument(data));
        } catch (IllegalArgumentException e) {
            // Firestore throws invalid data straight from set(); here it becomes a failed task.
            return Tasks.forException(e);
        }
        // Completes at once, unlike Firestore, whose task waits for the server.
        return Tasks.forResult(null);
    }

    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        return firestore.watch(new FirebaseFirestore.Watch() {
            @Override
            boolean concerns(String changed, Map<String, Object> before, Map<String, Object> after) {
                return changed.equals(path);
            }

            @Override
            void snapshot() {
                firestore.deliver(this, listener,
                        new DocumentSnapshot(path.substring(path.lastIndexOf('/') + 1), firestore.read(path)));
            }
        });
    }
}
