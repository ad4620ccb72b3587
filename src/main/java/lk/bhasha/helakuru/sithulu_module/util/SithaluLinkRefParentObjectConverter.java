/*
 * Gson writes the topic object as JSON text for storage and rebuilds it on read. null stays null
 * both ways, and stored text that does not parse as the class makes Gson throw.
 */
package lk.bhasha.helakuru.sithulu_module.util;

import com.google.gson.Gson;

import lk.bhasha.helakuru.sithulu_module.model.LinkRefParentObject;

/**
 * Room converter: the topic a post was written for to and from its JSON text column.
 */
public class SithaluLinkRefParentObjectConverter {

    public static String myObjectsToStoredString(LinkRefParentObject ref) {
        return ref == null ? null : new Gson().toJson(ref);
    }

    public static LinkRefParentObject storedStringToMyObjects(String data) {
        return data == null ? null : new Gson().fromJson(data, LinkRefParentObject.class);
    }
}
