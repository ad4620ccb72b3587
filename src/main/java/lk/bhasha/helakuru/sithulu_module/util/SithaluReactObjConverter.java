/*
 * Reaction counts go to a JSON text column through Gson and come back as a new SithaluReaction.
 * null maps to null each way, and malformed text makes Gson throw on read.
 */
package lk.bhasha.helakuru.sithulu_module.util;

import com.google.gson.Gson;

import lk.bhasha.helakuru.sithulu_module.model.SithaluReaction;

/**
 * Room converter: the reaction counts of a post to and from their JSON text column.
 */
public class SithaluReactObjConverter {

    public static String myObjectsToStoredString(SithaluReaction reaction) {
        return reaction == null ? null : new Gson().toJson(reaction);
    }

    public static SithaluReaction storedStringToMyObjects(String data) {
        return data == null ? null : new Gson().fromJson(data, SithaluReaction.class);
    }
}
