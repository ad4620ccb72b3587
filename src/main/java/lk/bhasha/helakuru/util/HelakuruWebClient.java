/*
 * Routes link clicks inside a WebView by a marker at the end of the URL. #HKexternal opens the URL
 * without the marker in another app. #HKlogin either reloads a target page with the Firebase user
 * id appended or starts LoginActivity for a result. Any other URL loads in the same view.
 */
package lk.bhasha.helakuru.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.Locale;

import lk.bhasha.helakuru.activity.LoginActivity;

public class HelakuruWebClient extends WebViewClient {
    /**
     * The host activity gets the LoginActivity result under this request code.
     */
    public static final int REQUEST_CODE_LOGIN = 901;
    private final Activity activity;
    boolean pageFinished = false;
    private WebPageCallback callback;

    public HelakuruWebClient(Activity activity) {
        this.activity = activity;
    }

    public HelakuruWebClient(Activity activity, WebPageCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Always returns true, so the WebView never follows a link by itself; each branch loads it or
     * hands it off.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        if (url.endsWith("#HKexternal")) {
            // Removes the 11-character marker, so "/a?b=1#HKexternal" becomes "/a?b=1".
            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url.substring(0, url.length() - 11)));
            activity.startActivity(it);
        } else if (url.endsWith("#HKlogin")) {

            String redirectTo = Uri.parse(url).getQueryParameter("return");
            FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
            if (currentUser != null && currentUser.getPhoneNumber() != null && !currentUser.getPhoneNumber().equals("")) {
                // Without a return parameter the target is the URL minus the 8-character #HKlogin
                // marker.
                if (redirectTo == null) redirectTo = url.substring(0, url.length() - 8);
                String pageUrl = getWithUserParam(currentUser, redirectTo);
                view.loadUrl(pageUrl);
            } else {
                // Reached when there is no user or the phone number is empty; return_url may be
                // null.
                Intent login = new Intent(activity, LoginActivity.class);
                login.putExtra("return_url", redirectTo);
                activity.startActivityForResult(login, REQUEST_CODE_LOGIN);
            }

        } else {
            view.loadUrl(url);
        }
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        pageFinished = true;
    }


    /**
     * Uses "&" when the URL already has a query and "?" otherwise, so "/p?a=1" becomes
     * "/p?a=1&user_id=" plus the uid. A URL containing #HKexternal must end with it, because its
     * last 11 characters are cut off.
     */
    public static String getWithUserParam(FirebaseUser currentUser, String redirectTo) {
        if (!redirectTo.contains("#HKexternal")) {
            return redirectTo + (redirectTo.contains("?")
                    ? String.format(Locale.getDefault(), "&user_id=%s", currentUser.getUid())
                    : String.format(Locale.getDefault(), "?user_id=%s", currentUser.getUid()));
        } else {
            String stripped = redirectTo.substring(0, redirectTo.length() - 11);
            return stripped + (redirectTo.contains("?")
                    ? String.format(Locale.getDefault(), "&user_id=%s", currentUser.getUid())
                    : String.format(Locale.getDefault(), "?user_id=%s", currentUser.getUid()));
        }
    }

    interface WebPageCallback {
    }

}
