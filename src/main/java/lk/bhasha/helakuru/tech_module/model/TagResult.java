/*
 * Gson wrapper for the "tags" array, and getTags returns an empty list rather than null.
 */
package lk.bhasha.helakuru.tech_module.model;

import java.util.ArrayList;

/**
 * The tags of the content API.
 */
public class TagResult {

    private ArrayList<Tag> tags;

    public ArrayList<Tag> getTags() {
        return tags == null ? tags = new ArrayList<>() : tags;
    }
}
