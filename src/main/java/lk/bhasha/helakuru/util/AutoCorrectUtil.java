/*
 * Builds and saves a map from normalized word forms to the words stored in the suggestions
 * database, then tells an OnSuggestionDbExtractListener the map is ready. rebuildMap scans
 * suggestionsTable_3461 through suggestionsTable_3526 for words holding any wrongChars entry. It
 * keys each word by its normalize result when that form is not already a word in the table, then
 * overlays the fixed corrections. saveMap writes the map to a file along with two version numbers.
 * checkUpdates compares the stored versions with the constants and chooses a full rebuild, a
 * reload of the saved file, or only a notification. The instance, word map and flags are shared by
 * these calls and the worker threads they start.
 */
package lk.bhasha.helakuru.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lk.bhasha.helakuru.db.SuggestionsDBHelper;
import lk.bhasha.helakuru.listener.OnSuggestionDbExtractListener;

public class AutoCorrectUtil {
    private static final String TAG = AutoCorrectUtil.class.getSimpleName();
    /**
     * Parallel to correctChars: normalize replaces wrongChars[i] with correctChars[i], so both
     * arrays must keep the same length (17) and the same order.
     */
    private static final String[] wrongChars = new String[]{"\u0d9d", "\u0db0", "\u0db9", "\u0da1", "\u0da8", "\u0dc5\u0dd4", "\u0dab", "\u0d9b", "\u0dae", "\u0daa", "\u0db7", "\u0dc5", "\u0db3", "\u0d9f", "\u0da6", "\u0dac", "\u0d82"};
    private static final String[] correctChars = new String[]{"ග", "ද", "බ", "ච", "ට", "ලු", "න", "ක", "ත", "ඩ", "බ", "ල", "ද", "ග", "ජ", "ඩ", "න්"};
    /**
     * Code units that isValidWord compares directly against the chars of two-char and three-char
     * words.
     */
    private static final int[] signCodes = new int[]{3536, 3537, 3540, 3542, 3538, 3539, 3535, 3545};
    /**
     * Created by the first getInstance call, so the context and listener passed on later calls are
     * ignored.
     */
    private static AutoCorrectUtil instance;
    private final OnSuggestionDbExtractListener listener;
    private final HashMap<String, String> wordMap;
    /**
     * saveMap writes both values to preferences and checkUpdates compares against them. Changing
     * mainVersion forces a full rebuild on the next check, while changing version only reloads the
     * saved file and reapplies the corrections.
     */
    private final int mainVersion = 3;
    private final int version = 1;
    /**
     * Stays null if opening the helper throws NullPointerException; rebuildMap then returns
     * without doing any work.
     */
    private SQLiteDatabase database = null;
    /**
     * Set by normalize and read right after it in rebuildMap, as the number of wrongChars entries
     * found in the word.
     */
    private int replaceCount = 0;
    /**
     * Set before the rebuild thread starts, so checkUpdates and rebuildMap return early while a
     * rebuild is running.
     */
    private boolean updating;
    /**
     * Reset at the start of each table, so after a rebuild it reflects only the last table
     * scanned. saveMap skips saving when it is true.
     */
    private boolean hasError;

    private AutoCorrectUtil(Context context, OnSuggestionDbExtractListener listener) {
        this.listener = listener;
        try {
            this.database = SuggestionsDBHelper.getInstance(context.getApplicationContext()).getReadableDatabase();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        this.wordMap = new HashMap<>();
    }

    public static AutoCorrectUtil getInstance(Context context, OnSuggestionDbExtractListener listener) {
        if (instance == null) {
            instance = new AutoCorrectUtil(context, listener);
        }
        return instance;
    }

    /**
     * A stored main version of 0 means no map has been saved yet, and nothing is done; only the
     * rebuildMap path can store a main version from that state. A different main version starts
     * rebuildMap. A different minor version reloads the saved map on a worker thread. When both
     * versions match, the listener is only notified, and the file is not read into wordMap.
     */
    public void checkUpdates(Context context) {
        SharedPreferences preferences = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
        final int mainVersion = preferences.getInt("auto_correct_main_version", 0);
        if (!Utils.isDatabaseExist(context) || updating || mainVersion == 0) {
            return;
        }
        final int version = preferences.getInt("auto_correct_version", 0);
        if (mainVersion != this.mainVersion) {
            rebuildMap(context);
            return;
        }
        if (version != this.version) {
            // If readFromFile returns null, the listener is not called. Otherwise the saved map
            // replaces wordMap and the corrections are laid over it. saveMap then records the
            // current version, so the next check takes the matching branch. The listener runs on
            // this worker thread.
            new Thread(() -> {
                Object obj = Utils.readFromFile(context, "auto_correct_words");
                if (obj != null) {
                    if (wordMap != null) {
                        wordMap.clear();
                    }
                    wordMap.putAll((HashMap<? extends String, ? extends String>) obj);
                    loadCorrections();
                    saveMap(context);
                    if (listener != null) {
                        listener.onAutoCorrectMapGenerated();
                    }
                }
            }).start();
        } else {
            if (listener != null) {
                listener.onAutoCorrectMapGenerated();
            }
        }
    }

    /**
     * The rebuild runs on a new thread. The guard returns quietly when the database file is
     * missing, a rebuild is already running, or no database was opened.
     */
    @SuppressLint("StaticFieldLeak")
    final void rebuildMap(Context context) {
        if (!Utils.isDatabaseExist(context) || updating || database == null) {
            return;
        }
        ArrayList<String> rejectList = new ArrayList<>();
        updating = true;
        new Thread(() -> {
            String table;
            String where;
            // 66 tables in all, named suggestionsTable_ followed by each number in this range.
            int start = 3461;
            int end = 3526;
            for (int i = start; i <= end; i++) {
                table = "suggestionsTable_" + i;
                hasError = false;
                Cursor cursor = null;
                for (String wrongChar : wrongChars) {
                    //search db for table if there are invalid chars
                    where = "word like ? and frequency != 0";
                    // A failed query, such as one on a missing table, sets hasError and ends this
                    // table; later tables are still scanned.
                    try {
                        cursor = database.query(table, new String[]{"word"}, where, new String[]{"%" + wrongChar + "%"}, null, null, null);
                    } catch (Exception e) {
                        updating = false;
                        hasError = true;
                    }

                    if (hasError) {
                        // skip the rest of this table
                        break;
                    }

                    try {
                        // A word holding several wrongChars entries is returned once for each
                        // matching query and processed again each time.
                        while (!cursor.isClosed() && cursor.moveToNext()) { //check each word
                            String word = cursor.getString(0);
                            if (word.length() == 1) {
                                continue;
                            }

                            //ignore words with a digit followed by a symbol
                            Pattern pattern = Pattern.compile("[0-9][.,;:!?\\n()\\[\\]*&@{}/<>_+=|\"']", Pattern.CASE_INSENSITIVE);
                            Matcher matcher = pattern.matcher(word);
                            if (matcher.find()) {
                                continue;
                            }

                            //skip exception words and invalid sign combinations
                            if (!isValidWord(word)) {
                                continue;
                            }

                            //find correct form
                            String correctForm = normalize(word);

                            //check for correct form existence
                            Cursor cursor2 = null;
                            try {
                                if (database.isOpen()) {
                                    // If the normalized form already exists in the same table, no
                                    // mapping is made for this word.
                                    cursor2 = database.query(table, new String[]{"word"}, "word=?", new String[]{correctForm}, null, null, null);
                                    if (cursor2.moveToNext()) {
                                        //contains
                                        cursor2.close();
                                        continue;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                updating = false;
                                hasError = true;
                                if (cursor2 != null) {
                                    cursor2.close();
                                }
                                // This break leaves only the word loop. hasError stays true, so
                                // the check after the next wrongChars query ends this table.
                                break;
                            }
                            if (cursor2 != null) {
                                cursor2.close();
                            }

                            //check map
                            String existing_word = wordMap.get(correctForm);
                            // When the key already maps to this same word, or the word is already
                            // in rejectList, a word with exactly one replacement has its key
                            // removed and is added to rejectList. Otherwise the word is stored, so
                            // a different word with the same normalized form overwrites the
                            // earlier value and the last one seen wins.
                            if (existing_word != null && (existing_word.equals(word) || !isNotInList(word, rejectList))) {
                                if (replaceCount == 1) {
                                    wordMap.remove(correctForm); //remove first occurrence
                                    rejectList.add(word);
                                }
                            } else {
                                wordMap.put(correctForm, word);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    cursor.close();
                }
            }
            // The fixed corrections are applied after the scan, so they override any value the
            // database gave for the same key.
            loadCorrections();
            saveMap(context);
            if (listener != null) {
                // With an Activity context the listener runs on the UI thread; with any other
                // context it runs on this worker thread.
                if (context instanceof Activity) {
                    ((Activity) context).runOnUiThread(listener::onAutoCorrectMapGenerated);
                } else {
                    listener.onAutoCorrectMapGenerated();
                }
            }
            // Cleared after saving and notifying, so checks made during those steps return early.
            updating = false;
        }).start();
    }

    /**
     * Rejects exceptionWords. A two-char word is rejected if either char is a signCodes value. A
     * three-char word passes only when its first char is a signCodes value; the values are
     * distinct, so at most one can match. Words of any other length pass, and one-char words never
     * reach this method.
     */
    private static boolean isValidWord(String word) {

        for (String excword : exceptionWords) {
            if (excword.equals(word)) {
                return false;
            }
        }

        char[] chars = word.toCharArray();
        if (word.length() == 2) {
            boolean match = false;
            for (char aChar : chars) {
                for (int signCode : signCodes) {
                    if (aChar == signCode) {
                        match = true;
                        break;
                    }
                }
            }
            return !match; //match must be false
        } else if (word.length() == 3 && chars.length > 0) {
            char c = chars[0];
            boolean hasValue = false; //validate 2 times
            for (int signCode : signCodes) {
                if (c == signCode) {
                    if (hasValue) {
                        return false; //detect ෛෘ, ෝෙ etc..
                    }
                    hasValue = true;
                }
            }
            return hasValue;
        }
        return true;
    }

    /**
     * Skipped when hasError is set, which leaves the previous file and versions in place. A
     * StackOverflowError while writing the map is logged, and the versions are then not stored.
     */
    private void saveMap(Context context) {
        if (!hasError) {
            try {
                Utils.writeOnFile(context, "auto_correct_words", wordMap);
                SharedPreferences preferences = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("auto_correct_main_version", mainVersion);
                editor.putInt("auto_correct_version", version);
                editor.apply();
            } catch (StackOverflowError e) {
                Log.d(TAG, e.getMessage());
            }
        }
    }

    /**
     * Resets replaceCount, then counts each wrongChars entry found in the original word, while the
     * replacements apply in array order to the running result. A word whose only match is the pair
     * at index 5 also contains the single char at index 11, so it counts 2.
     */
    private String normalize(String oldword) {
        String word = oldword;
        replaceCount = 0;
        for (int i = 0; i < wrongChars.length; i++) {
            String wrongChar = wrongChars[i];
            if (oldword.contains(wrongChar)) {
                replaceCount++;
                word = word.replace(wrongChar, correctChars[i]);
            }
        }
        return word;
    }

    /**
     * Linear scan with equals; returns true when word is absent.
     */
    private static boolean isNotInList(String word, ArrayList<String> rejects) {
        for (String rej : rejects) {
            if (rej.equals(word)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Fixed key-to-word pairs laid over the generated map. Some values hold two words separated by
     * a space.
     */
    private static final HashMap<String, String> corrections = new HashMap<String, String>() {
        {
            put("හෙලකුරු", "හෙළකුරු");
            put("සිතලු", "සිතළු");
            put("\u0dbd\u0dd4\u0dc4\u0dd4\u0da9\u0dd4", "\u0dbd\u0dd4\u0dc4\u0dd4\u0dac\u0dd4");
            put("දනික", "ධනික");
            put("හෙල", "හෙළ");
            put("එල", "එළ");
            put("\u0db8\u0db1\u0dca", "\u0db8\u0d82");
            put("\u0db4\u0dca\u200d\u0dbb\u0dad\u0dd2\u0db4\u0dbd", "\u0db4\u0dca\u200d\u0dbb\u0dad\u0dd2\u0db5\u0dbd");
            put("මොකකරි", "මොකක් හරි");
            put("අතරිනවා", "අත් හරිනවා");
            put("\u0d9a\u0dc0\u0dd8\u0dc4\u0dbb\u0dd2", "\u0d9a\u0dc0\u0dca\u0dbb\u0dd4 \u0dc4\u0dbb\u0dd2");
            put("\u0d9a\u0dcf\u0dbb\u0dca\u200d\u0dba\u0dcf\u0dbd\u0dba", "\u0d9a\u0dcf\u0dbb\u0dca\u0dba\u0dcf\u0dbd\u0dba");
            put("\u200b\u0db6\u0dcf\u0dbb\u0dca\u200d\u0dba\u0dcf\u0dc0", "\u0db7\u0dcf\u0dbb\u0dca\u0dba\u0dcf\u0dc0");
            put("\u0daf\u0dd4\u0db8\u0dca\u200d\u0dbb\u0dd2\u0dba", "\u0daf\u0dd4\u0db8\u0dca\u0dbb\u0dd2\u0dba");
            put("\u0d86\u0dbb\u0dca\u200d\u0dba\u0dcf\u0dc0", "\u0d86\u0dbb\u0dca\u0dba\u0dcf\u0dc0");
            put("හන්සයා", "හංසයා");
            put("අතිටුවන්න", "අත්හිටුවන්න");
            put("අතිටුවීම", "අත්හිටුවීම");
            put("අතිටුවීමට", "අත්හිටුවීමට");
            put("අතඩංගුවට", "අත්අඩංගුවට");

        }
    };

    /**
     * Overwrites wordMap entries that have the same keys. Both the rebuild and the reload path
     * call it before saveMap, so saved files include these pairs.
     */
    private void loadCorrections() {
        for (Map.Entry<String, String> map : corrections.entrySet()) {
            String key = map.getKey();
            String value = map.getValue();
            wordMap.put(key, value);
        }
    }

    /**
     * Words that isValidWord always rejects, whatever their length.
     */
    private static final ArrayList<String> exceptionWords = new ArrayList<String>() {
        {
            add("ළඳ"); //length 2 but adjacent 2 values
            add("අඳින්න");
        }
    };
}
