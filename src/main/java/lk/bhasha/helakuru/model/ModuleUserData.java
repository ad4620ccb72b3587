/*
 * Carries the user's blocked and subscribed notification topics between the preference store and a
 * JSON form. The constructor reads both, getLifeStyleData serialises them with Gson, and
 * saveInPreference subscribes to the listed topics before writing both strings back.
 */
package lk.bhasha.helakuru.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.Utils;

public class ModuleUserData {

    @SerializedName("blocked_topics")
    private String blockedTopics;

    private String topics;

    public ModuleUserData(Context context) {
        SharedPreferences pref = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
        this.blockedTopics = pref.getString("notification_never_show","");
        topics = AppUtil.getTopicListFromPreference(context);
    }

    public void saveInPreference(Context context) {

        // topics is a JSON array of strings and must be non-null; an empty string skips
        // subscribing. Duplicates are dropped in first-seen order, e.g. ["a","b","a"] subscribes a
        // then b.
        if(!topics.isEmpty()){
            String[] tags = new Gson().fromJson(topics,String[].class);
            Set<String> topicsToSubscribe = new LinkedHashSet<>(Arrays.asList(tags));
            AppUtil.subscribeTopic(context,topicsToSubscribe.toArray(new String[0]));
        }

        SharedPreferences pref = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("notification_never_show", blockedTopics);
        editor.putString("notification_subscribed",topics);
        editor.apply();
    }

    public String getLifeStyleData(){
        // topics has no @SerializedName, so it appears under its field name.
        return new Gson().toJson(this);
    }

    public String getTopics() {
        return topics;
    }

    public void setTopics(String topics) {
        this.topics = topics;
    }

    public String getBlockedTopics() {
        return blockedTopics;
    }


    public void setBlockedTopics(String blockedTopics) {
        this.blockedTopics = blockedTopics;
    }

}
