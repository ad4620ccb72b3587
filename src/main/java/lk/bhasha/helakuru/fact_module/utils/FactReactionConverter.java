/*
 * Serializes one FactReaction to JSON with Gson and parses it back from a JSON string.
 */
package lk.bhasha.helakuru.fact_module.utils;

import com.google.gson.Gson;

import lk.bhasha.helakuru.fact_module.model.FactReaction;

public class FactReactionConverter {

    public static String reactionsToJson(FactReaction content) {
        return new Gson().toJson(content);
    }

    public static FactReaction stringToReaction(String content) {
        return new Gson().fromJson(content, FactReaction.class);
    }

}
