/*
 * Converts Sinhala text between Unicode and SETT. The forward direction calls UnicodeUtil
 * directly. The reverse scans the input greedily over a table that is built once, on first use, by
 * running every generated cluster forward. reverseTable must run before longestKey is read,
 * because it sets that bound.
 */
package lk.bhasha.sdk.util;

import java.util.HashMap;
import java.util.Map;

import lk.bhasha.helakuru.util.UnicodeUtil;

/**
 * Unicode Sinhala to the legacy SETT font encoding and back, for platforms that cannot shape
 * Sinhala (SettRenderingEngine uses it below Lollipop). The forward direction is the app's
 * UnicodeUtil; the reverse inverts it over every consonant/sign cluster it maps.
 */
public class UnicodeMapping {

    /**
     * Built once under the class lock and then only read; it maps a SETT string to the Unicode
     * text that produced it.
     */
    private static Map<String, String> reverse;
    /**
     * Length of the longest SETT key, which caps how far ahead the scan looks.
     */
    private static int longestKey;

    public static String getSettString(String unicode) {
        return unicode == null ? null : UnicodeUtil.unicode2tsc(unicode);
    }

    /**
     * Longest match first; text that maps from nothing is kept as it is.
     */
    public static String getReverseSettString(String sett) {
        if (sett == null) {
            return null;
        }
        Map<String, String> table = reverseTable();
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < sett.length()) {
            // For example, with a longest key of 4 and 2 characters left, only lengths 2 and then
            // 1 are tried.
            int length = Math.min(longestKey, sett.length() - i);
            for (; length > 0; length--) {
                String unicode = table.get(sett.substring(i, i + length));
                if (unicode != null) {
                    out.append(unicode);
                    break;
                }
            }
            // No key of any length matched, so the character is copied as it is and the scan moves
            // on by one.
            if (length == 0) {
                out.append(sett.charAt(i));
                length = 1;
            }
            i += length;
        }
        return out.toString();
    }

    private static synchronized Map<String, String> reverseTable() {
        if (reverse == null) {
            Map<String, String> table = new HashMap<>();
            String signs = "\u0dca\u0dcf\u0dd0\u0dd1\u0dd2\u0dd3\u0dd4\u0dd6\u0dd8\u0dd9\u0dda\u0ddb\u0ddc\u0ddd\u0dde\u0ddf\u0df2\u0d82\u0d83";
            // Each letter in the range is added bare, with each sign, with each joined form both
            // with and without a sign, and behind the one fixed prefix form.
            for (char letter = '\u0d85'; letter <= '\u0dc6'; letter++) {
                String base = String.valueOf(letter);
                add(table, base);
                for (char sign : signs.toCharArray()) {
                    add(table, base + sign);
                }
                for (String joined : new String[]{"\u0dca\u200d\u0dbb", "\u0dca\u200d\u0dba"}) {
                    add(table, base + joined);
                    for (char sign : signs.toCharArray()) {
                        add(table, base + joined + sign);
                    }
                }
                add(table, "\u0dbb\u0dca\u200d" + base);
            }
            for (String key : table.keySet()) {
                longestKey = Math.max(longestKey, key.length());
            }
            reverse = table;
        }
        return reverse;
    }

    /** Keeps the shortest Unicode text for each SETT form. */
    private static void add(Map<String, String> table, String unicode) {
        String sett = UnicodeUtil.unicode2tsc(unicode);
        String known = table.get(sett);
        // Skips clusters that come out unchanged; when two clusters give the same key with equal
        // length, the first one added keeps the key.
        if (!sett.equals(unicode) && (known == null || known.length() > unicode.length())) {
            table.put(sett, unicode);
        }
    }
}
