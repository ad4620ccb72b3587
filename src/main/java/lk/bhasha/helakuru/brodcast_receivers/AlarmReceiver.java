/*
 * Turns a birthday alarm broadcast into a notification. onReceive checks the action and reads the
 * title and URL extras. Only when the stored activation status is "ACTIVE" does it pack them into
 * the map NotificationBuilder expects, with the URL as both cover and thumbnail. Tapping the
 * notification opens DashboardActivity with show_bday_anim set.
 */
package lk.bhasha.helakuru.brodcast_receivers;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.activity.DashboardActivity;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.util.NotificationBuilder;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Intent extra keys the alarm's sender must use; a title or URL that is not supplied arrives
     * here as null.
     */
    public final static String TAG_DATA_TITLE = "data_key_title";
    public final static String TAG_DATA_URL = "data_key_url";
    public final static String TAG_DATA_CONTENT = "data_key_content";

    public final static String TAG_BIRTHDAY_ALARM = "birthday_notification";
    public final static String ACTION_BIRTHDAY_NOTIFICATION = "birthday_notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ACTION_BIRTHDAY_NOTIFICATION)) {
            String title = intent.getStringExtra(TAG_DATA_TITLE);
            String url = intent.getStringExtra(TAG_DATA_URL);
            Log.d("AlarmReceiver", " ==> " + title);

            if (Utils.getActivationStatusFromPreference(context).equals("ACTIVE")) {
                Log.d("alarm_receiver", " alarm title");
                Map<String, String> data = new HashMap<>();
                data.put("title", title);
                data.put("cover", url);
                data.put("desc", "  ");
                data.put("thumb", url);
                Intent notiIntent = new Intent(context, DashboardActivity.class);
                notiIntent.putExtra("show_bday_anim", true);
                notiIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                // The fixed request code 1110 makes every birthday notification share one
                // PendingIntent slot. Android 12 (S) and later get FLAG_IMMUTABLE; earlier
                // versions get FLAG_UPDATE_CURRENT, so the newest extras replace the old ones.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 1110, notiIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
                new NotificationBuilder(context, data)
                        .setIcon(R.drawable.small_icon)
                        .setPendingIntent(pendingIntent).build();
            }
        }
    }


}
