// Stand-in for com.google.firebase.firestore.FirebaseFirestoreException (firebase-firestore, not
// served here). The in-memory store reports no errors to listeners, so none is made.
package com.google.firebase.firestore;

import com.google.firebase.FirebaseException;

/**
 * No getCode(), unlike the real exception.
 */
public class FirebaseFirestoreException extends FirebaseException {
    private FirebaseFirestoreException(String message) {
        super(message);
    }
}
