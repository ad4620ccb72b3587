/*
 * Turns a notification's nested data and post objects into JSON text for their columns and back,
 * with a new Gson per call; Room picks each method by its parameter and return type.
 */
package lk.bhasha.helakuru.sithulu_module.util;

import androidx.room.TypeConverter;

import com.google.gson.Gson;

import lk.bhasha.helakuru.sithulu_module.model.NotificationInnerObject;
import lk.bhasha.helakuru.sithulu_module.model.NotificationInnerPost;

/**
 * Room converter: a notification's push data and post to and from their JSON text columns.
 */
public class NotificationObjectConverter {

    /**
     * Null maps to null in both directions, so an absent object is stored as a null column and
     * read back as null.
     */
    @TypeConverter
    public static String dataToStoredString(NotificationInnerObject data) {
        return data == null ? null : new Gson().toJson(data);
    }

    @TypeConverter
    public static NotificationInnerObject storedStringToData(String data) {
        return data == null ? null : new Gson().fromJson(data, NotificationInnerObject.class);
    }

    @TypeConverter
    public static String postToStoredString(NotificationInnerPost post) {
        return post == null ? null : new Gson().toJson(post);
    }

    @TypeConverter
    public static NotificationInnerPost storedStringToPost(String post) {
        return post == null ? null : new Gson().fromJson(post, NotificationInnerPost.class);
    }
}
