/*
 * Shows a web page in the fragment's WebView, with a "no internet" panel and a try-again button
 * that replace the page when the device is offline. The link comes in through the arguments bundle
 * that the constructors fill. onCreate adds a language query to it, and a ref query naming the app
 * package is added on every load. setupViews wires the views and WebView settings once and then
 * calls loadPage. loadPage installs FactsWebClient, which keeps navigation inside the view, hands
 * tagged links to another app, and switches between page and panel when a page finishes.
 */
package lk.bhasha.helakuru.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import java.util.Locale;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.views.ButtonPlus;
import lk.bhasha.sdk.views.TextViewPlus;

public class HelakuruFactsFragment extends Fragment {

    /**
     * Set up in setupViews so that the try-again button, the message and its icon are shown or
     * hidden together as one unit.
     */
    private Group helpGroup;
    private WebView browser;
    private ProgressBar progressBar;
    private Context context;
    /**
     * Default link for the no-argument constructor; onCreate later replaces it with the argument
     * value plus the lang query.
     */
    private String url = "https://facts.example/";


    /**
     * The link is stored in the arguments even here, so onCreate always finds a bundle to read
     * from.
     */
    public HelakuruFactsFragment() {
        Bundle args = new Bundle();
        args.putString("link_to_load", url);
        setArguments(args);
    }

    /**
     * The link goes into the arguments rather than a field, because the framework keeps arguments
     * when it re-creates the fragment.
     */
    public HelakuruFactsFragment(String linkToLoad) {
        Bundle args = new Bundle();
        args.putString("link_to_load", linkToLoad);
        setArguments(args);
    }

    public static HelakuruFactsFragment newInstance(String linkToLoad) {
      return new HelakuruFactsFragment(linkToLoad);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads the context stored in onAttach, which the framework calls before onCreate; without
        // it this call gets a null context.
        AppCompatDelegate.setDefaultNightMode(Utils.getDarkModeStatus(context));
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            url = getArguments().getString("link_to_load");
            // Any language other than "si" falls back to "en".
            boolean sinhala = Utils.getSelectedLanguage(context).equals("si");
            // Example: a link "page/" becomes "page/?lang=si" when Sinhala is selected.
            url = url + "?lang=" + (sinhala ? "si" : "en");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_helakuru_facts, container, false);
        setupViews(view);
        return view;
    }

    /**
     * Runs only while browser is null, so a second call does nothing once the views are set up.
     */
    private void setupViews(View view) {
        if (browser == null) {
            helpGroup = view.findViewById(R.id.group_activity_help);
            // Once these ids are referenced, the group's visibility is applied to all three views.
            helpGroup.setReferencedIds(new int[]{R.id.btn_try_again_activity_help
                    , R.id.tv_message_activity_help, R.id.iv_message_icon_activity_help});
            helpGroup.setVisibility(View.GONE);
            browser = view.findViewById(R.id.webview_activity_help);
            browser.setBackgroundColor(Color.BLUE);
            progressBar = view.findViewById(R.id.progressbar_activity_help);
            ButtonPlus btnTryAgain = view.findViewById(R.id.btn_try_again_activity_help);
            btnTryAgain.setText(Utils.getString(context, getString(R.string.btn_try_again)));
            TextViewPlus tvHelpMsg = view.findViewById(R.id.tv_message_activity_help);
            tvHelpMsg.setText(Utils.getString(context, getString(R.string.msg_no_internet)));
            ((GradientDrawable) btnTryAgain.getBackground()).setColor(ContextCompat.getColor(context, R.color.primary_color_trans));
            // Retrying goes through loadPage again, so each retry also installs a new
            // FactsWebClient.
            btnTryAgain.setOnClickListener(view1 -> loadPage());
            browser.getSettings().setUseWideViewPort(true);
            browser.getSettings().setDomStorageEnabled(true);

            browser.getSettings().setJavaScriptEnabled(true);
            browser.getSettings().setLoadWithOverviewMode(true);

            browser.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

            // With both flags off, pages loaded from file URLs can't read other files or other
            // origins.
            browser.getSettings().setAllowFileAccessFromFileURLs(false);
            browser.getSettings().setAllowUniversalAccessFromFileURLs(false);
            // Combined with the wide viewport and overview mode, the page starts zoomed out to fit
            // the screen width.
            browser.setInitialScale(1);
            // Compatibility mode lets some http content load inside https pages instead of being
            // blocked.
            browser.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            // Replaces the LOAD_NO_CACHE set above, so cached responses are used while they are
            // still valid.
            browser.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            // Force-dark is applied only when the app's dark mode setting is MODE_NIGHT_YES and
            // the WebView supports the feature; otherwise the page keeps its own colors.
            if (Utils.getDarkModeStatus(getContext()) == AppCompatDelegate.MODE_NIGHT_YES) {
                if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                    WebSettingsCompat.setForceDark(browser.getSettings(),
                            WebSettingsCompat.FORCE_DARK_ON);
                }
            }
            loadPage();
        }
    }

    public void hideErrorMsg() {
        helpGroup.setVisibility(View.GONE);
        browser.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    private void loadPage() {
        // Each load gets a fresh client, so its pageLoaded flag starts again at false.
        browser.setWebViewClient(new FactsWebClient());
        browser.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.d("ModuleWebActivity", "Helakuru - " + consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }
        });
        // Example: "page/?lang=en" already holds a "?", so the request becomes
        // "page/?lang=en&ref=" followed by the package name.
        browser.loadUrl(url + buildRefQuery(url));
    }

    /**
     * Returns only the suffix: it joins with "&" when the link already has a query and with "?"
     * when it doesn't.
     */
    private String buildRefQuery(String url) {
        return  (url.contains("?") ? "&" : "?") + String.format(Locale.getDefault(), "ref=%s", context.getPackageName());
    }

    /**
     * Returns null until setupViews has run for the first time.
     */
    public WebView getBrowser() {
        return browser;
    }

    final class FactsWebClient extends WebViewClient {
        boolean pageLoaded = false;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // links tagged with "#HKexternal" are opened outside the app, without the tag
            if (url.endsWith("#HKexternal")) {
                try {
                    // 11 is the length of "#HKexternal", so the substring drops exactly the tag
                    // and keeps the rest of the link.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.substring(0, url.length() - 11)));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // If no app can handle the link, the error is only printed and the current
                    // page stays as it is.
                    e.printStackTrace();
                }
            } else {
                // Every in-page navigation also gets the ref query, joined the same way loadPage
                // does it.
                url += buildRefQuery(url);
                view.loadUrl(url);
            }
            // Returning true stops the WebView from loading the link itself; the else branch has
            // already loaded it explicitly.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The choice depends on network state at the moment the page finishes, not on load
            // errors; an offline load whose error page finishes therefore shows the help panel.
            if (Utils.isNetworkAvailable(context)) {
                hideErrorMsg();
                helpGroup.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                browser.setVisibility(View.VISIBLE);
                pageLoaded = true;
            } else {
                helpGroup.setVisibility(View.VISIBLE);
                browser.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Only logs the failure; switching to the help panel is left to onPageFinished.
            super.onReceivedError(view, request, error);
            if (request != null && request.getUrl() != null) {
                Log.e("ModuleWebActivity", "Error Loading url " + request.getUrl().toString() + " - " + error.getErrorCode() + " : " + error.getDescription());
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            // Logs only the URL of the failed request, not the status code.
            super.onReceivedHttpError(view, request, errorResponse);
            if (request != null && request.getUrl() != null) {
                Log.e("ModuleWebActivity", "Error Loading url " + request.getUrl().toString());
            }
        }
    }
}
