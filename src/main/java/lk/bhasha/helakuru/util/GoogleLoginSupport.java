/*
 * Signs users in with Google and passes the result into Firebase Authentication, then exposes the
 * current Firebase user's details and ID token. promptToLogUser starts the Google sign-in
 * activity; the caller hands the result Intent to readAuthParams, which passes the account to
 * logWithAccount. That method trades the Google ID token for a Firebase credential and, on
 * success, fetches the user's status on a background thread before updating the Firebase profile
 * and notifying the LoginListener. The failure and success paths call the listener without a null
 * check, so setOnLoginListener must come before the result is read. The Firebase ID token is
 * cached in userToken until sign-out.
 */
package lk.bhasha.helakuru.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.api.services.drive.DriveScopes;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.installations.FirebaseInstallations;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.activity.DashboardActivity;
import lk.bhasha.helakuru.api.CustomInterceptor;
import lk.bhasha.helakuru.listener.OnProActivationListener;
import lk.bhasha.helakuru.listener.OnStatusUpdateListener;
import lk.bhasha.helakuru.model.HelakuruUser;

public class GoogleLoginSupport implements OnProActivationListener,LoginSupport {
    // request the Drive app-data scope on sign-in
    public static boolean addDriveScope = false;
    /**
     * Built lazily and reset to null after each login outcome, so the next prompt rebuilds it with
     * the current addDriveScope.
     */
    private GoogleSignInClient signInClient;
    private SharedPreferences preferences;
    private LoginListener loginListener;
    /**
     * Snapshot of the "dark_mode_type" preference taken when logWithAccount starts;
     * onUserPreferenceSynced compares against it.
     */
    private int darkModeType;
    /**
     * An empty string means no token is cached.
     */
    private String userToken = "";
    public GoogleLoginSupport(){}


    @Override
    public boolean checkIfUserLogged() {
        if (FirebaseAuth.getInstance().getCurrentUser() == null)
            return false;
        else
            return true;
    }

    @Override
    public boolean checkIfUserLogged(Activity activity, boolean promptToLogin) {
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            if (promptToLogin) {
                if (Utils.isNetworkAvailable(activity))
                    promptToLogUser(activity);
                else
                    Toast.makeText(activity, "No Internet Connection!", Toast.LENGTH_LONG).show();
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void promptToLogUser(Activity activity) {
        if (signInClient == null) {
            GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(activity.getString(R.string.default_web_client_id))
                    .requestEmail().requestScopes(new Scope(Scopes.EMAIL));

            if (addDriveScope)
                builder.requestScopes(new Scope(DriveScopes.DRIVE_APPDATA));

            GoogleSignInOptions gso = builder.build();
            signInClient = GoogleSignIn.getClient((Context) activity, gso);
        }
        Intent signInIntent = signInClient.getSignInIntent();
        activity.startActivityForResult(signInIntent, 101);
    }

    @Override
    public void readAuthParams(Activity activity, Intent data) {
        Task<GoogleSignInAccount> task;
        task = GoogleSignIn.getSignedInAccountFromIntent(data);
        try {
            GoogleSignInAccount account = task.getResult(ApiException.class);
            if (account != null)
                logWithAccount(activity, account);
            else
                loginListener.onLoginFailed("");

        } catch (ApiException e) {
            Utils.showToast(activity, R.string.tv_sign_in_error, null);
            loginListener.onLoginFailed("SignIn failed: " + e.getMessage());
            Log.e("Google Login ", "SignIn failed: " + e.getMessage());
            // Clearing the client lets the next prompt rebuild it.
            signInClient = null;

        }
    }

    @Override
    public void logWithAccount(Activity activity, Object object) {
        GoogleSignInAccount account = (GoogleSignInAccount) object;
        if (preferences == null)
            preferences = Utils.getSharedPreference(activity, "72d016bc-e62a-11eb-ba80-0242ac130004");
        darkModeType = preferences.getInt("dark_mode_type", 0);
        FirebaseAuth auth = FirebaseAuth.getInstance();
        AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
        auth.signInWithCredential(credential)
                .addOnCompleteListener(activity, task -> {
                    if (task.isSuccessful()) {
                        // The "has_logged_in" flag is written as soon as Firebase accepts the
                        // credential, before the status fetch finishes.
                        Utils.getSharedPreference(activity, "72d016bc-e62a-11eb-ba80-0242ac130004").edit().putBoolean("has_logged_in", true).apply();
                        // AppUtil.updateStatus runs on a new thread with "get"; only its callbacks
                        // decide whether the login is reported as success or failure.
                        Thread thread = new Thread(() -> AppUtil.updateStatus(activity, "get", new OnStatusUpdateListener() {
                            @Override
                            public void statusUpdated(HelakuruUser user) {
                                Toast.makeText(activity, "Login Success", Toast.LENGTH_LONG).show();
                                CustomInterceptor.refreshUser(activity);
                                // Copies the server's name and photo into the Firebase profile;
                                // the update is started but its result is not awaited before
                                // onLoginSuccess.
                                UserProfileChangeRequest.Builder profileUpdate = new UserProfileChangeRequest.Builder()
                                        .setDisplayName(user.getName())
                                        .setPhotoUri(Uri.parse(user.getProfilePic()));
                                FirebaseUser currentUser = auth.getCurrentUser();
                                if (currentUser != null) {
                                    currentUser.updateProfile(profileUpdate.build());
                                }
                                loginListener.onLoginSuccess();
                                signInClient = null;
                                System.out.println("hk-login "+currentUser.getDisplayName()+" "+currentUser.getEmail());
                            }

                            @Override
                            public void statusUpdateFailed(String errorMsg) {
                                // Signs out of Firebase so a login whose status fetch failed does
                                // not leave a Firebase session behind.
                                signOutUser();
                                Utils.showToast(activity, R.string.tv_sign_in_error, null);
                                loginListener.onLoginFailed("Firebase authentication failed.");
                                signInClient = null;
                            }
                        }, true));
                        thread.start();
                    } else {
                        // Firebase rejected the Google credential; it is reported with the same
                        // failure message as a failed status fetch.
                        signOutUser();
                        Utils.showToast(activity, R.string.tv_sign_in_error, null);
                        loginListener.onLoginFailed("Firebase authentication failed.");
                        signInClient = null;

                    }
                });
    }

    @Override
    public void setOnLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    @Override
    public HelakuruUser createHelakuruUser() {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        HelakuruUser user = null;
        if (firebaseUser != null) {
            HelakuruUser.Builder builder = new HelakuruUser.Builder();
            if (firebaseUser.getEmail() != null)
                builder.setEmail(firebaseUser.getEmail());
            if (firebaseUser.getPhotoUrl() != null)
                builder.setProfilePic(firebaseUser.getPhotoUrl().toString());
            if (firebaseUser.getPhoneNumber() != null)
                builder.setPhone(firebaseUser.getPhoneNumber());
            if (firebaseUser.getDisplayName() != null)
                builder.setName(firebaseUser.getDisplayName());
            user = builder.build();
        }
        return user;
    }

    @Override
    public String getPhoneNo() {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser != null)
            if (firebaseUser.getPhoneNumber() != null && !firebaseUser.getPhoneNumber().equals(""))
                return firebaseUser.getPhoneNumber();
        return null;
    }

    @Override
    public void otpReceived(int requestCode) {
    }

    @Override
    public void otpReceiveFailed(String message) {

    }

    @Override
    public void otpValidated(String message) {

    }

    @Override
    public void otpValidationFailed(String message) {

    }

    @Override
    public String getProfilePic() {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser != null) {
            if (firebaseUser.getPhotoUrl() != null)
                return firebaseUser.getPhotoUrl().toString();
        }
        return null;
    }

    @Override
    public String getUserId() {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser != null)
            return firebaseUser.getUid();
        return null;
    }

    @Override
    public String getUserName() {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser != null) {
            return firebaseUser.getDisplayName();
        }
        return null;
    }

    @Override
    public String getEmail() {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser != null)
            if (firebaseUser.getEmail() != null)
                return firebaseUser.getEmail();
        return null;
    }

    @Override
    public void signOutUser() {
        FirebaseAuth.getInstance().signOut();
        this.userToken = "";
    }

    @Override
    public void getUserToken(OnUserTokenListener listener) {
        if (userToken.equals("")) {
            getUserToken(listener, true);
        } else if (listener != null)
            listener.onSuccess(userToken);
    }

    @Override
    public void getUserToken(OnUserTokenListener listener, boolean refresh) {
        if (!userToken.equals("") && !refresh) {
            if (listener != null)
                listener.onSuccess(userToken);
            return;
        }

        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser != null) {
            firebaseUser.getIdToken(true)
                    .addOnSuccessListener(tokenResult -> {
                        String idToken = tokenResult.getToken();
                        userToken = idToken;
                        if (listener != null)
                            listener.onSuccess(idToken);
                        return;
                    }).addOnFailureListener(e -> {
                if (listener != null)
                    listener.onFailed(e.getLocalizedMessage());
            });
        } else {
            if (listener != null)
                listener.onFailed("User not loggedIn");
        }

    }

    @Override
    public void updateInstanceId(Context context) {
        updateInstanceId(context, null);
    }

    @Override
    public void updateInstanceId(Context context, OnUserTokenListener userTokenListener) {

        FirebaseInstallations.getInstance().getId().
                addOnFailureListener(e -> Log.d("GoogleLoginSupport", "exception iid: " + e.getMessage())).
                addOnSuccessListener(s -> {
                    Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004").edit()
                            .putString("pref_installation_id", s)
                            .apply();
                    if (userTokenListener != null)
                        userTokenListener.onSuccess(s);
                });

    }

    @Override
    public void onCardPaymentUpdated(int i, String s, Bundle bundle) {

    }

    @Override
    public void onDeactivated(int i, String s) {

    }

    @Override
    public void onUserPreferenceSynced(int code) {
        if (code == 200 && preferences != null)
            if (preferences.getInt("dark_mode_type", 0) != darkModeType)
                DashboardActivity.IS_MODE_CHANGE = true;
    }

    @Override
    public String getPhoneNo(Context context) {
        HelakuruUser user = Utils.getHelakuruUser(context);
        if (user != null)
            return user.getPhone();
        return null;
    }
}
