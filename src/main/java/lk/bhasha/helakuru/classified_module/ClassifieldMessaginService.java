/*
 * Converts an incoming push data map into a NotificationData object through Gson, then parses the
 * JSON text held under the "parameters" key and reads its ad_id. A missing or malformed parameters
 * value is caught and only printed.
 */
package lk.bhasha.helakuru.classified_module;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;

import lk.bhasha.sdk.model.NotificationData;
import lk.bhasha.sdk.util.BooleanTypeAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassifieldMessaginService {

    public void handleMessage(Context context, Map<String, String> data, String notif) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // BooleanTypeAdapter replaces Gson's default handling for primitive boolean fields of
        // NotificationData.
        gsonBuilder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
        Gson gson = gsonBuilder.create();

        JSONObject jsonObject = new JSONObject(data);
        NotificationData notification = gson.fromJson(jsonObject.toString(), NotificationData.class);
        String parametersString = data.get("parameters");
        JSONObject jsonParameter;
        try {
            // A null value is turned into a JSONException so the absent key takes the same printed
            // path as malformed JSON; getString also throws when ad_id is missing.
            if (parametersString == null) throw new JSONException("No parameters value");
            jsonParameter = new JSONObject(parametersString);
            String ad_id = jsonParameter.getString("ad_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
