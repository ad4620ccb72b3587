/*
 * Stores the whole list of body parts as one JSON array. Reading it back needs the TypeToken
 * because a plain class literal cannot carry the element type; with only List.class, Gson would
 * not build SithaluTypeObject elements.
 */
package lk.bhasha.helakuru.sithulu_module.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import lk.bhasha.helakuru.sithulu_module.model.SithaluTypeObject;

/**
 * Room converter: a post body (list of typed parts) to and from its JSON text column.
 */
public class SithaluTypeObjectConverter {

    public static String myObjectsToStoredString(List<SithaluTypeObject> objects) {
        return objects == null ? null : new Gson().toJson(objects);
    }

    public static List<SithaluTypeObject> storedStringToMyObjects(String data) {
        return data == null ? null : new Gson().fromJson(data, new TypeToken<List<SithaluTypeObject>>() {
        }.getType());
    }
}
