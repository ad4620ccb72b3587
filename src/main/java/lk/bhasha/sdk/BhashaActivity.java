/*
 * Base activity that applies the stored default language as its locale, reports taps on push
 * notifications, and shows a welcome alert parked by AuthManager when that alert names this
 * activity's runtime class.
 */
package lk.bhasha.sdk;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import java.util.Locale;

import lk.bhasha.sdk.model.AuthenticationData;
import lk.bhasha.sdk.util.BhashaNotificationManager;
import lk.bhasha.sdk.util.ContextWrapper;
import lk.bhasha.sdk.views.WelcomeNotification;

public  class BhashaActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        sendStatsForNotification(bundle);

        // Matches the runtime subclass name. A Gson round trip copies the data before the static
        // field is cleared, so the alert is shown once, in the first matching activity.
        if (WelcomeNotification.welcomeAlertData != null && WelcomeNotification.welcomeAlertData.getShowAtActivity().equals(getClass().getCanonicalName())) {
            Gson gson = new Gson();
            String json = gson.toJson(WelcomeNotification.welcomeAlertData);
            AuthenticationData.NotificationData welcomeAlertData = gson.fromJson(json, AuthenticationData.NotificationData.class);

            new WelcomeNotification().createCustomPromotionAlert(this, welcomeAlertData);
            WelcomeNotification.welcomeAlertData = null;
        }
    }

    private void sendStatsForNotification(Bundle bundle) {
        // Acknowledges a click only for intents that carry "notification_push_id".
        if (bundle != null && bundle.containsKey("notification_push_id")) {
            int notificationId = bundle.getInt("notification_push_id");
            new BhashaNotificationManager().sendClickAcknowledgementToServer(this, notificationId);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // English keeps "en"; getDefaultLanguage falls back to sinhala, so with nothing stored the
        // locale becomes "si".
        Locale locale = new Locale("en");

        if (SettRenderingEngine.getDefaultLanguage(newBase) == SettRenderingEngine.Language.sinhala) {
            locale = new Locale("si");
        } else if (SettRenderingEngine.getDefaultLanguage(newBase) == SettRenderingEngine.Language.tamil) {
             locale = new Locale("ta");
        }

        Context context = ContextWrapper.wrap(newBase, locale);
        super.attachBaseContext(context);
    }
}
