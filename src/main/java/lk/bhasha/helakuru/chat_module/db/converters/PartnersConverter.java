/*
 * Stores a conversation's partner list in one Room column as Gson JSON text, and parses that text
 * back into an ArrayList of Partner.
 */
package lk.bhasha.helakuru.chat_module.db.converters;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import lk.bhasha.helakuru.chat_module.model.ConversationsResponse;

public class PartnersConverter {

    @TypeConverter
    public static List<ConversationsResponse.Partner> jsonToPartners(String jsonPartners) {
        // The anonymous TypeToken subclass keeps the element type that erasure would otherwise
        // lose, so Gson builds Partner objects rather than generic maps.
        Type type = new TypeToken<ArrayList<ConversationsResponse.Partner>>() {
        }.getType();
        return new Gson().fromJson(jsonPartners, type);
    }

    @TypeConverter
    public static String partnersToJson(List<ConversationsResponse.Partner> partners) {
        return new Gson().toJson(partners);
    }
}
