/*
 * Static helpers that keep no state between calls. They log a throwable, pass strings through
 * unchanged, set a string resource on a TextViewPlus after the SETT engine converts it, cut or
 * prefix strings, parse JSON with Gson and build a plain AdRequest.
 */
package unnamed;

import android.content.res.Resources;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.gson.Gson;

import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.views.TextViewPlus;

/**
 * Small static helpers of the classified module: logging a failure, text put through the SETT
 * rendering engine, string pieces, JSON and the ad request.
 */
public class ErrorLogger {

    public static void logError(Throwable t, String message, String tag) {
        Log.e(tag, message, t);
    }

    /**
     * decodeString, startMessage and asText all return their argument as it is.
     */
    public static String decodeString(String text) {
        return text;
    }

    public static String startMessage(String text) {
        return text;
    }

    public static String asText(String text) {
        return text;
    }

    /** Shows the string resource id in the view, as the rendering engine draws it. */
    public static void setSettString(Resources resources, int id, SettRenderingEngine engine, TextViewPlus view) {
        view.setText(engine.getSettString(resources.getString(id)));
    }

    public static void setSettText(Resources resources, int id, SettRenderingEngine engine, TextViewPlus view) {
        // Gives the same result as setSettString.
        setSettString(resources, id, engine, view);
    }

    /** The text with its last {@code extra} characters cut off, from {@code start}. */
    public static String truncate(String text, int extra, int start) {
        // Keeps the characters from start up to length minus extra: ("abcdef", 2, 1) gives "bcd".
        // Throws StringIndexOutOfBoundsException if start is negative or greater than length -
        // extra.
        return text.substring(start, text.length() - extra);
    }

    /** The text with its characters up to {@code lastIndex} replaced by {@code head}: ("0094..", 1, "+") gives "+94..". */
    public static String replaceHead(String text, int lastIndex, String head) {
        // lastIndex must be below the text length. A lastIndex of -1 gives head followed by the
        // whole text.
        return head + text.substring(lastIndex + 1);
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static Object fromJson(String json, Class<?> type) {
        // A new Gson is made on every call. The caller must cast the result to type, and a
        // malformed string makes Gson throw.
        return new Gson().fromJson(json, type);
    }

    public static AdRequest buildAdRequest() {
        // A request with no targeting or extras set.
        return new AdRequest.Builder().build();
    }
}
