/*
 * Gson model holding one colour string, read from the background_color key and left unparsed for
 * callers to convert.
 */
package lk.bhasha.helakuru.model;

import com.google.gson.annotations.SerializedName;

/** The home screen's colours from the server's config (the divider takes the background colour). */
public class DashboardTheme {

    @SerializedName("background_color")
    private String backgroundColor;

    public String getBackgroundColor() {
        return backgroundColor;
    }
}
