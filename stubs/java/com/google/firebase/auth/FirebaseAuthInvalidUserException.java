// Stand-in for com.google.firebase.auth.FirebaseAuthInvalidUserException (firebase-auth, not served
// here). firebase-ui-auth's AuthUI names it (when deleting a user that is not signed in), so the class
// must exist for AuthUI.signOut to load; the stand-in itself never throws it.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthInvalidUserException extends FirebaseException {
    private final String errorCode;

    public FirebaseAuthInvalidUserException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
