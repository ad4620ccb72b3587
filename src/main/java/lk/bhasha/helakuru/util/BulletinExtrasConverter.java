/*
 * Turns a ClickAction into a JSON string with Gson and back, so one can be stored as text and
 * rebuilt later.
 */
package lk.bhasha.helakuru.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import lk.bhasha.helakuru.db.room.entity.ClickAction;

public class BulletinExtrasConverter {

    public static String contentToJson(ClickAction clickAction) {
        Gson gson = new Gson();
        return gson.toJson(clickAction);
    }

    public static ClickAction stringToContent(String clickAction) {
        // The anonymous TypeToken supplies ClickAction's Type to Gson.
        Type type = new TypeToken<ClickAction>(){}.getType();
        return new Gson().fromJson(clickAction, type);
    }
}
