// Stand-in for com.google.firebase.auth.AuthCredential (firebase-auth, not served here): the
// provider and the ID token that FirebaseAuth.signInWithCredential reads the identity from.
package com.google.firebase.auth;

/**
 * No getProvider(), unlike the real abstract class.
 */
public class AuthCredential {
    final String provider;
    final String idToken;

    AuthCredential(String provider, String idToken) {
        this.provider = provider;
        this.idToken = idToken;
    }
}
