/*
 * Turns election push messages into stored results and a notification. handleMessage parses the
 * "parameters" JSON and, for an election_result payload, hands the "data" string to
 * updateElectionData. That method deserializes it into a list of results, routes the list to a
 * division or district file by the type of its second entry, and records the update time from its
 * first entry. After that, if the election topic is subscribed, the same message map is reused for
 * the notification. When the message arrives with an empty title, createElectionNotificationData
 * fills in the title and text from division records looked up by the codes in that second entry.
 */
package lk.bhasha.helakuru.election_module;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import lk.bhasha.helakuru.Constants;
import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.election_module.activity.ElectionHomeActivity;
import lk.bhasha.helakuru.election_module.config.ElectionConstant;
import lk.bhasha.helakuru.election_module.config.ElectionDbUtils;
import lk.bhasha.helakuru.election_module.model.ElectionDivision;
import lk.bhasha.helakuru.election_module.model.ElectionDivisionDAO;
import lk.bhasha.helakuru.election_module.model.ElectionRoomDB;
import lk.bhasha.helakuru.model.ElectionResult;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.TimeFormatter;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.util.NotificationBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class ElectionMessagingService {

    /**
     * Any other serviceName returns at once, so it gets no parsing and no notification. Parsing
     * failures are caught and printed, and the notification step still runs.
     */
    protected void handleMessage(Context context, Map<String, String> data, String serviceName) {
        if (!"ElectionMessagingService".equals(serviceName)) {
            return;
        }

        // election firebase push message comes with data structure.
        String parameters = data.get("parameters");
        // Stays false when the type is not election_result, "data" is absent or empty, or an
        // exception is thrown before it is set. The notification then gets a dataNotFound marker.
        boolean isDataExist = false;
        try {
            JSONObject jsonObject = new JSONObject(parameters);
            // getString and getBoolean throw when type, checksum or tts is missing. Such a message
            // skips every update but still reaches the notification step.
            String type = jsonObject.getString("type");
            String checksum = jsonObject.getString("checksum");
            boolean doSpeak = jsonObject.getBoolean("tts");
            // validate the data payload type
            if (type.equals("election_result")) {
                // then parsing the data payload
                if (jsonObject.has("data")) {
                    try {
                        String stringData = jsonObject.getString("data");
                        Log.d("ElectionMessagingService", "helakuru - Election push: " + stringData);
                        if (!stringData.equals("")) {
                            isDataExist = true;
                            updateElectionData(context.getApplicationContext(), stringData, doSpeak);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs even when "data" is absent or empty. An exception from updateElectionData
                // other than JSONException skips this save, because the outer catch takes over.
                ElectionDbUtils.savePushHash(context, checksum);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (AppUtil.checkIfTopicSubscribed(context, "lk.bhasha.helakuru.electionresult")) {
            /* Notification is only show for Election service, and it's ignore from other services. */
            Map<String, String> notificationData = createElectionNotificationData(context, data);
            if (!isDataExist) {
                // Replaces the parameters in the caller's own map, after
                // createElectionNotificationData has already read them.
                notificationData.put("parameters", "{\"dataNotFound\": \"true\"}");
            }
            if (notificationData.containsKey("title") && notificationData.get("title") != null) {
                String title = notificationData.get("title");
                // Also rejects the literal text "null" in any letter case, such as "NULL".
                if (title != null && !title.toLowerCase().equals("null")) {
                    new NotificationBuilder(context, notificationData)
                            .setIcon(R.drawable.small_icon)
                            .build();
                }
            }
        }
    }

    private void updateElectionData(Context context, String jsonData, boolean doSpeak) {
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // ElectionResult objects rather than maps.
        Type listType = new TypeToken<List<ElectionResult>>() {
        }.getType();
        List<ElectionResult> electionResultArray = new Gson().fromJson(jsonData, listType);
        // The listener fires before the list is inspected, so it fires even when neither file is
        // written.
        if (ElectionHomeActivity.resultReceivedListener != null) {
            ElectionHomeActivity.resultReceivedListener.onResultReceived();
        }
        // Routing looks only at the second element. For example, [summary, {type:"pd"}] goes to
        // file_election_result and [summary, {type:"ed"}] goes to file_election_district. A
        // one-element list or any other type saves nothing, but the timestamp below is still
        // stored.
        if (electionResultArray.size() > 1 && electionResultArray.get(1).getType().equals("pd")) {
            processElectionData(context, electionResultArray, "file_election_result", doSpeak);
        } else if (electionResultArray.size() > 1 && electionResultArray.get(1).getType().equals("ed")) {
            processElectionData(context, electionResultArray, "file_election_district", doSpeak);
        }

        SharedPreferences appPreference = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
        // An empty list throws here, and handleMessage's outer catch handles it.
        long currentTimeMillis = TimeFormatter.convertStringToDate(electionResultArray.get(0).getTimestamp()).getTime();
        appPreference.edit().putLong(Constants.SHARED_PREFERENCE_LAST_UPDATE, currentTimeMillis).apply();
    }

    private void processElectionData(Context context, List<ElectionResult> electionResultArray, String fileName, boolean doSpeak) {
        // Sets the tts flag on the second element before saving, so the saved list carries whether
        // to speak it.
        electionResultArray.get(1).setTts(doSpeak);
        ElectionDbUtils.checkLastUpdateTimeAndSaveDataToFile(context.getApplicationContext(), fileName, electionResultArray, electionResultArray.get(1).getTimestamp());
        // Each saved result marks the election state as ongoing.
        ElectionDbUtils.saveStableCode(context.getApplicationContext(), ElectionConstant.CODE_ONGOING);
    }

    /**
     * Changes the passed map only when "title" is present and empty and "parameters" exists. In
     * every other case the map is returned untouched.
     */
    private Map<String, String> createElectionNotificationData(Context context, Map<String, String> data) {
        if (data.containsKey("title")) {
            String title = data.get("title");
            if (title != null && title.equals("") && data.containsKey("parameters")) {
                String subTitle;
                try {
                    String jsonData = data.get("parameters");
                    if (jsonData == null) {
                        return data;
                    }
                    ElectionDivisionDAO electionDataModel = ElectionRoomDB.getInstance(context).divisionDAO();
                    JSONObject jsonRef = new JSONObject(jsonData);
                    // Expects parameters to hold a "data" array with at least two objects. The
                    // second one describes the new result.
                    JSONObject resultJson = jsonRef.getJSONArray("data").getJSONObject(1);
                    String ed_code = resultJson.getString("ed_code");
                    // Stays empty for results without a pd_code, so the postal check in
                    // getSubTitleName is false for them.
                    String pd_code = "";
                    if (resultJson.has("pd_code")) {
                        pd_code = resultJson.getString("pd_code");
                    }
                    String type = resultJson.getString("type");
                    String districtName;
                    String divisionName = "";
                    // Division results are looked up by pd_code; all other types are looked up by
                    // ed_code. Only the division path supplies a division name.
                    if (type.toLowerCase().equals("pd")) {
                        ElectionDivision electionDiv = electionDataModel.loadByPdCode(pd_code);
                        divisionName = electionDiv.getName_si();
                        districtName = electionDiv.getDistrict();
                    } else {
                        ElectionDivision electionDiv = electionDataModel.getDivision(ed_code);
                        districtName = electionDiv.getDistrict();
                    }
                    subTitle = getSubTitleName(context, divisionName, districtName, type, pd_code);
                    data.put("title", getTitleName(context));
                    data.put("body", subTitle);
                    data.put("desc", subTitle);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        return data;
    }

    private String getTitleName(Context context) {
        return context.getResources().getString(R.string.module_name_election);
    }

    private String getSubTitleName(Context context, String divisionName, String districtName, String type, String subDivisionCode) { // state for Division or District
        String formattedStr = "";
        // Keeps only the first word of a multi-word district, so "Colombo District" becomes
        // "Colombo".
        if (districtName.split(" ").length > 1) {
            districtName = districtName.split(" ")[0];
        }
        // The postal check comes before the type check. A code containing "pv" in any case, such
        // as "01PV", uses the postal template with the district alone.
        if (subDivisionCode.toLowerCase().contains("pv")) {
            formattedStr = context.getResources().getString(R.string.notification_postal_sub_title);
            formattedStr = String.format(formattedStr, districtName);
        } else if (type.toLowerCase().equals("pd")) {
            formattedStr = context.getResources().getString(R.string.notification_division_sub_title);
            formattedStr = String.format(formattedStr, districtName, divisionName);
        } else {
            formattedStr = context.getResources().getString(R.string.notification_district_sub_title);
            formattedStr = String.format(formattedStr, districtName);
        }
        return formattedStr;
    }
}
