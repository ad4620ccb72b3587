/*
 * Stores and queries next-word predictions in the next_word table. Each row holds a word, how many
 * times it was recorded, and a next_words string of pairs such as "cat,2:dog,1": a colon separates
 * pairs and a comma comes before each count. updateWordFrequency adds or increments pairs,
 * getNextWords parses them and orders them by count, getNextWordFrequency looks up one pair, and
 * deleteNextWord removes one. All methods need the static DatabaseManager database to be open, and
 * the public ones strip double quotes from the first word before lookup.
 */
package lk.bhasha.helakuru.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NextWordDAO extends DatabaseManager {

    /**
     * Returns the raw next_words string for the word, or null when no row exists or the query
     * throws. updateWordFrequency uses null to choose the insert path.
     */
    private static String queryNextWords(String word) {
        String ret = null;
        try {
            String query = "SELECT " + NextWordEntry.COLUMN_NAME_NEXT_WORDS +
                    " FROM " + NextWordEntry.TABLE_NAME +
                    " WHERE " + NextWordEntry.COLUMN_NAME_WORD + "=?";
            Cursor c = mDatabase.rawQuery(query, new String[]{word});
            if (c != null) {
                if (c.moveToFirst()) {
                    ret = c.getString(0);
                    c.close();
                }
            }
        } catch (Exception e) {
            Log.d("NextWordDAO", e.toString());
        }
        return ret;
    }

    /**
     * Returns the next words ordered by stored count, highest first, with ties kept in stored
     * order. It returns null when no row exists or SQLite fails. Example: "a,1:b,3:c,1" yields [b,
     * a, c].
     */
    public static ArrayList<String> getNextWords(String textFirst) {
        try {
            if (textFirst.contains("\"")) {
                textFirst = textFirst.replace("\"", "");
            }
            String query = "SELECT " + NextWordEntry.COLUMN_NAME_NEXT_WORDS +
                    " FROM " + NextWordEntry.TABLE_NAME +
                    " WHERE " + NextWordEntry.COLUMN_NAME_WORD + "=?";
            Cursor c = mDatabase.rawQuery(query, new String[]{textFirst});

            if (c != null) {
                if (c.moveToFirst()) {
                    ArrayList<String> nextWords = new ArrayList<>();

                    int columnIndex = c.getColumnIndex(NextWordEntry.COLUMN_NAME_NEXT_WORDS);
                    String wordsArray = c.getString(columnIndex);

                    c.close();

                    String[] words = wordsArray.split(":");

                    FrequencyWordMap sortedMap = new FrequencyWordMap();
                    ArrayList<Integer> frequencyArray = new ArrayList<>();
                    for (int i = 0; i < words.length; i++) {
                        String[] arr = words[i].split(",");
                        // Entries that do not split into exactly two parts are skipped, such as an
                        // empty string or a word containing a comma.
                        if (arr.length == 2) {
                            String nextWord = arr[0];
                            int frequency = Integer.parseInt(arr[1]);
                            // Each distinct count is kept once, so each group in sortedMap is
                            // emitted once in the loop below.
                            if (!frequencyArray.contains(frequency)) {
                                frequencyArray.add(frequency);
                            }
                            sortedMap.addWord(frequency, nextWord);

                            Log.d("NextWordDAO", "Word: " + textFirst + " -> next: " + nextWord);
                        }
                    }
                    // The counts are sorted ascending and then walked from the end, so groups come
                    // out from the highest count down.
                    Collections.sort(frequencyArray);
                    for (int i = frequencyArray.size() - 1; i >= 0; i--) {
                        Integer key = frequencyArray.get(i);
                        List<String> pairsList = sortedMap.wordsByFrequency.get(key);
                        for (String j : pairsList) {
                            nextWords.add(j);
                        }
                    }
                    return nextWords;
                }
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return null;


    }

    /**
     * Returns the count of the first pair whose word equals s exactly, or 0 when there is no row
     * or no such pair. s is compared as given, with no quote removal, and the cursor is closed
     * after the scan whether or not a row was found.
     */
    public static int getNextWordFrequency(String textFirst, String s) {
        int frequency = 0;
        if (textFirst.contains("\"")) {
            textFirst = textFirst.replace("\"", "");
        }
        String query = "SELECT " + NextWordEntry.COLUMN_NAME_NEXT_WORDS +
                " FROM " + NextWordEntry.TABLE_NAME +
                " WHERE " + NextWordEntry.COLUMN_NAME_WORD + "=?";
        Cursor c = mDatabase.rawQuery(query, new String[]{textFirst});

        if (c != null) {
            if (c.moveToFirst()) {
                int columnIndex = c.getColumnIndex(NextWordEntry.COLUMN_NAME_NEXT_WORDS);
                String wordsArray = c.getString(columnIndex);
                String[] words = wordsArray.split(":");
                for (String word : words) {
                    String[] arr = word.split(",");
                    if (arr.length == 2) {
                        String nextWord = arr[0];
                        if (nextWord.equals(s)) {
                            frequency = Integer.parseInt(arr[1]);
                            break;
                        }
                    }
                }
            }
        }
        if (c != null) {
            c.close();
        }

        return frequency;
    }

    /**
     * Removes the first pair whose next word equals textLast exactly, so "go" does not
     * match "going,2". Returns true only when the row was rewritten.
     */
    public static boolean deleteNextWord(String textFirst, String textLast) {
        boolean status = false;
        if (textFirst.contains("\"")) {
            textFirst = textFirst.replace("\"", "");
        }

        String query = "SELECT " + NextWordEntry.COLUMN_NAME_NEXT_WORDS + "," + NextWordEntry.COLUMN_NAME_WORD_FREQUENCY +
                " FROM " + NextWordEntry.TABLE_NAME +
                " WHERE " + NextWordEntry.COLUMN_NAME_WORD + "=?";

        Cursor c = mDatabase.rawQuery(query, new String[]{textFirst});

        if (c != null) {
            if (c.moveToFirst()) {
                String nextWords = c.getString(c.getColumnIndex(NextWordEntry.COLUMN_NAME_NEXT_WORDS));
                // The row's own frequency is read so it can be written back unchanged when the row
                // is re-inserted below.
                int wordfrequency = c.getInt(c.getColumnIndex(NextWordEntry.COLUMN_NAME_WORD_FREQUENCY));

                c.close();
                String[] words = nextWords.split(":");

                ArrayList<String> arrayList = new ArrayList<>(Arrays.asList(words));

                for (int i = 0; i < arrayList.size(); i++) {
                    String word = arrayList.get(i);
                    // lastIndexOf finds the comma just before the count, since the count contains
                    // no comma, and that comma must sit exactly at textLast's length. For example,
                    // "dog,5" has it at index 3 for "dog".
                    if (word.startsWith(textLast) && word.lastIndexOf(',') == textLast.length()) {
                        arrayList.remove(i);
                        // Removing the only pair joins to an empty string, which still differs
                        // from the original, so the row is rewritten with empty next_words.
                        String joinedFrequency = String.join(":", arrayList);
                        if (!joinedFrequency.equals(nextWords)) {
                            String selection = NextWordEntry.COLUMN_NAME_WORD + "=?";
                            // The row is replaced by a delete and then an insert rather than an
                            // update. If the delete does not remove exactly one row, nothing is
                            // inserted and false is returned.
                            if (mDatabase.delete(NextWordEntry.TABLE_NAME, selection, new String[]{textFirst}) == 1) {
                                ContentValues contentValues = new ContentValues();
                                contentValues.put(NextWordEntry.COLUMN_NAME_WORD, textFirst);
                                contentValues.put(NextWordEntry.COLUMN_NAME_WORD_FREQUENCY, wordfrequency);
                                contentValues.put(NextWordEntry.COLUMN_NAME_NEXT_WORDS, joinedFrequency);
                                status = mDatabase.insert(NextWordEntry.TABLE_NAME, null, contentValues) > 0;
                            }
                            break;
                        }
                        // Only the first matching pair is ever removed, because the loop ends
                        // here.
                        break;
                    }
                }
            }
        }

        return status;
    }

    /**
     * Records that textLast followed textFirst. It either increments the row's frequency and the
     * matching pair's count, appends a new pair with count 1, or inserts a new row with frequency
     * 1 and next_words "textLast,1". Example: with "cat,2:dog,1", textLast "dog" gives
     * "cat,2:dog,2" and textLast "fox" gives "cat,2:dog,1:fox,1".
     */
    public static void updateWordFrequency(String textFirst, String textLast) {
        if (textFirst.contains("\"")) {
            textFirst = textFirst.replace("\"", "");
        }
        if (textLast.contains("\"")) {
            textLast = textLast.replace("\"", "");
        }

        String frequencyString = queryNextWords(textFirst);
        if (frequencyString != null) {
            String updatedFrequencyString = null;
            String[] frequencyArray = frequencyString.split(":");

            for (int i = 0; i < frequencyArray.length; i++) {
                String[] nextWordFrequency = frequencyArray[i].split(",");

                //  textLast may contain commas. So this special case should be tested
                String nextWord = "";
                String currentNextWord = null;
                // All pieces before the last are concatenated without separators to form the
                // stored word, and the last piece is taken as the count.
                for (int j = 0; j < nextWordFrequency.length - 1; j++) {
                    nextWord = nextWord.concat(nextWordFrequency[j]);
                }
                currentNextWord = nextWord;

                // A count piece that is empty or not all digits is treated as 1, so the rewritten
                // pair gets count 2.
                int nextWordFrequencyInt = 1;
                ////////  safety check if array has their indices handled correctly
                if (!nextWordFrequency[nextWordFrequency.length - 1].equals("") && nextWordFrequency[nextWordFrequency.length - 1].matches("\\d+")) {
                    nextWordFrequencyInt = Integer.parseInt(nextWordFrequency[nextWordFrequency.length - 1]);
                }

                if (currentNextWord.equals(textLast)) {
                    // Only the first matching pair is rewritten, and the array is then rejoined
                    // with colons.
                    frequencyArray[i] = textLast + "," + (nextWordFrequencyInt + 1);
                    updatedFrequencyString = TextUtils.join(":", frequencyArray);
                    break;
                }

            }
            // Reached when no pair matched, including when the stored string is empty, which gives
            // a leading colon as in ":fox,1".
            if (updatedFrequencyString == null) {
                updatedFrequencyString = frequencyString;
                updatedFrequencyString = updatedFrequencyString.concat(":" + textLast + "," + 1);
            }
            // For an existing row the frequency rises by one on every call, in step with the one
            // pair count that changed or was added.
            mDatabase.execSQL("UPDATE next_word SET frequency = frequency + 1," +
                    "next_words = ? " +
                    "WHERE word = ? ", new String[]{updatedFrequencyString, textFirst});

        } else {
            ContentValues values = new ContentValues();
            values.put(NextWordEntry.COLUMN_NAME_WORD, textFirst);
            values.put(NextWordEntry.COLUMN_NAME_WORD_FREQUENCY, 1);
            values.put(NextWordEntry.COLUMN_NAME_NEXT_WORDS, textLast + "," + 1);

            mDatabase.insert(
                    NextWordEntry.TABLE_NAME,
                    null,
                    values);
        }
    }

    /**
     * Groups words by count. wordsByFrequency keeps every word for each count in insertion order,
     * while the inherited map keeps only the last word put for that count. put is routed through
     * addWord so both stay in step, and getNextWords reads only wordsByFrequency.
     */
    static final class FrequencyWordMap extends HashMap<Integer, String> {
        Map<Integer, List<String>> wordsByFrequency = new HashMap<>();

        @Override
        public final String put(Integer frequency, String word) {
            return addWord(frequency, word);
        }

        public final String addWord(Integer frequency, String word) {
            if (wordsByFrequency.containsKey(frequency)) {
                wordsByFrequency.get(frequency).add(word);
            } else {
                ArrayList<String> newListWithWord = new ArrayList<>();
                newListWithWord.add(word);
                wordsByFrequency.put(frequency, newListWithWord);
            }
            return super.put(frequency, word);
        }
    }

    /**
     * Constants for the next_word table and its columns as created in DatabaseHelper.
     */
    public static final class NextWordEntry implements BaseColumns {
        public static final String TABLE_NAME = "next_word";
        public static final String COLUMN_NAME_WORD = "word";
        public static final String COLUMN_NAME_WORD_FREQUENCY = "frequency";
        public static final String COLUMN_NAME_NEXT_WORDS = "next_words";

    }
}
