// Stand-in for com.google.firebase.auth.FirebaseAuth (firebase-auth, not served here). Signing in
// with a credential lets the user in under the identity the credential's ID token names (see
// FirebaseUser.fromIdToken); the current user is kept in memory until signOut().
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    /**
     * Held in memory only; Firebase keeps the session across restarts.
     */
    private volatile FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** Called by firebase-ui-auth's AuthUI; the app has one Firebase app, so one instance. */
    public static FirebaseAuth getInstance(FirebaseApp app) {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public String getUid() {
        FirebaseUser user = currentUser;
        return user == null ? null : user.getUid();
    }

    /**
     * Unlike Firebase, no server verifies the token; any non-empty string signs in at once.
     */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential.idToken == null || credential.idToken.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("The credential holds no ID token"));
        }
        FirebaseUser user = FirebaseUser.fromIdToken(credential.provider, credential.idToken);
        currentUser = user;
        return Tasks.forResult(() -> user);
    }

    public void signOut() {
        currentUser = null;
    }

    /** Called by firebase-ui-auth's AuthUI. */
    public Task<Void> setFirebaseUIVersion(String version) {
        return Tasks.forResult(null);
    }

    /** Called by firebase-ui-auth's AuthUI. */
    public void useAppLanguage() {
    }
}
