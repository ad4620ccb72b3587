// Stand-in for com.google.firebase.auth.FirebaseUser (firebase-auth, not served here). The user is
// made from the claims of the ID token it signed in with (sub, name, email, phone_number, picture);
// its uid is derived from the provider and the subject, so the same account gets the same uid.
// getIdToken() hands out an unsigned JWT of the same claims for the servers the app calls.
package com.google.firebase.auth;

import android.net.Uri;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class FirebaseUser implements UserInfo {
    private static final int B64 = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;

    private final String providerId;
    private final String signInProvider;
    private final String uid;
    private String displayName;
    private Uri photoUrl;
    private final String email;
    private final String phoneNumber;

    private FirebaseUser(String providerId, String signInProvider, String uid, String displayName,
                         Uri photoUrl, String email, String phoneNumber) {
        this.providerId = providerId;
        this.signInProvider = signInProvider;
        this.uid = uid;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
        this.email = email;
        this.phoneNumber = phoneNumber;
    }

    /**
     * Reads the claims without checking the signature; a token that does not decode to JSON gives
     * empty claims, and the subject falls back to email or to the whole token.
     */
    static FirebaseUser fromIdToken(String provider, String idToken) {
        JSONObject claims = new JSONObject();
        String[] parts = idToken.split("\\.");
        if (parts.length >= 2) {
            try {
                claims = new JSONObject(new String(Base64.decode(parts[1], B64), StandardCharsets.UTF_8));
            } catch (IllegalArgumentException | JSONException e) {
                claims = new JSONObject();
            }
        }
        String subject = claims.optString("sub", claims.optString("email", idToken));
        String picture = claims.optString("picture", null);
        return new FirebaseUser("firebase", provider, hash(provider + ":" + subject), claims.optString("name", null),
                picture == null ? null : Uri.parse(picture), claims.optString("email", null),
                claims.optString("phone_number", null));
    }

    private static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02x", b));
            // The uid is the first 28 hex digits of SHA-256 of provider:subject, not one Firebase
            // assigns.
            return hex.substring(0, 28);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public String getProviderId() {
        return providerId;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public Uri getPhotoUrl() {
        return photoUrl;
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /** The Firebase entry, then one per provider: the sign-in provider and "phone" when a number is known. */
    public List<? extends UserInfo> getProviderData() {
        List<UserInfo> data = new ArrayList<>();
        data.add(this);
        data.add(new FirebaseUser(signInProvider, signInProvider, uid, displayName, photoUrl, email, null));
        if (phoneNumber != null) {
            data.add(new FirebaseUser("phone", signInProvider, uid, null, null, null, phoneNumber));
        }
        return data;
    }

    /**
     * forceRefresh is ignored, and the token has alg none and an empty signature, unlike
     * Firebase's signed tokens.
     */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        JSONObject claims = new JSONObject();
        try {
            claims.put("sub", uid).put("user_id", uid).put("name", displayName).put("email", email)
                    .put("phone_number", phoneNumber)
                    .put("picture", photoUrl == null ? null : photoUrl.toString())
                    .put("iat", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            return Tasks.forException(e);
        }
        String header = Base64.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8), B64);
        String body = Base64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8), B64);
        return Tasks.forResult(new GetTokenResult(header + "." + body + "."));
    }

    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        if (request.displayNameSet) displayName = request.displayName;
        if (request.photoUriSet) photoUrl = request.photoUri;
        return Tasks.forResult(null);
    }

    /**
     * Does nothing, while Firebase refreshes the profile from the server.
     */
    public Task<Void> reload() {
        return Tasks.forResult(null);
    }
}
