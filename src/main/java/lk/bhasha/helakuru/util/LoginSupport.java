/*
 * Declares the operations a login implementation provides: reading the signed-in user's details,
 * checking or prompting for a login, signing out, getting a user token or updating an instance id
 * with an optional OnUserTokenListener callback, and registering a LoginListener. Its TAG and
 * REQUEST_CODE_AUTH constants are implicitly public static final.
 */
package lk.bhasha.helakuru.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import lk.bhasha.helakuru.model.HelakuruUser;

public interface LoginSupport {
    String TAG = "LoginSupport";
    int REQUEST_CODE_AUTH = 101;

    String getUserName();
    String getUserId();
    String getEmail();
    String getPhoneNo(Context context);
    String getPhoneNo();
    boolean checkIfUserLogged();
    boolean checkIfUserLogged(Activity activity, boolean checkOnly);
    void promptToLogUser(Activity activity);
    void signOutUser();
    void getUserToken(OnUserTokenListener callback);
    void getUserToken(OnUserTokenListener callback, boolean update);
    void updateInstanceId(Context context);
    void updateInstanceId(Context context, OnUserTokenListener callback);
    void setOnLoginListener(LoginListener callback);
    void logWithAccount(Activity activity, Object account);
    String getProfilePic();
    HelakuruUser createHelakuruUser();
    void readAuthParams(Activity activity, Intent data);
}
