/*
 * Takes one push's data map and either removes a notification or stores a new one, then shows a
 * system notification for every push that is not a removal. The "remove" value is a notification
 * id: it deletes the stored entry, whose type comes from the optional parameters JSON, and clears
 * the shown notification with the same id. A non-removal push is stored only when it has
 * "parameters" and a numeric "push_id".
 */
package lk.bhasha.helakuru.sithulu_module;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.sithulu_module.model.NotificationObject;
import lk.bhasha.helakuru.sithulu_module.util.Utils;
import lk.bhasha.sdk.util.BhashaNotificationManager;
import lk.bhasha.sdk.util.NotificationBuilder;

/**
 * Sithalu's handler of the pushes the app's messaging service hands it ("SithaluMessaginService"):
 * a like, reply or follow is stored with the notifications and counted as unseen, then shown; a
 * push carrying "remove" takes the notification it names away again.
 */
public class SithaluMessaginService {

    void handleMessage(Context context, Map<String, String> data, String serviceName) {
        String parameters = data.get("parameters");
        try {
            if (data.containsKey("remove")) {
                String type = parameters != null ? new JSONObject(parameters).optString("type", "") : "";
                Utils.deleteNotificationWithRemovePush(context, Integer.parseInt(data.get("remove")), type);
                BhashaNotificationManager.removeNotification(context, Integer.parseInt(data.get("remove")));
            } else if (parameters != null) {
                NotificationObject notification = Utils.createNotificationObjectFromPush(parameters,
                        Integer.parseInt(data.get("push_id")), data.get("cover"), data.get("title"), data.get("icon"));
                Utils.insertPushNotificationToDB(context, notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Checked outside the try so a failed parse still lets a non-removal push be shown.
        if (!data.containsKey("remove")) {
            new NotificationBuilder(context, data).setIcon(R.drawable.small_icon).build();
        }
    }
}
