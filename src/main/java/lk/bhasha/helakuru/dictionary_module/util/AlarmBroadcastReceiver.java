/*
 * A broadcast receiver that re-arms the daily alarm after boot. On any other broadcast it loads
 * the Sinhala dictionary table on a background thread, picks one word at random and posts it as a
 * word-of-the-day notification. onReceive stores the context and a fresh word list in fields, and
 * getDictionaryWords fills that list and then calls setWOD. setWOD builds the tap intent and, if
 * the preference allows, calls showNotification. Nothing loads unless a shared preferences flag
 * says the dictionary database is present.
 */
package lk.bhasha.helakuru.dictionary_module.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;
import java.util.Random;

import lk.bhasha.helakuru.dictionary_module.R;
import lk.bhasha.helakuru.dictionary_module.activity.DictionaryActivity;
import lk.bhasha.helakuru.dictionary_module.db.DictionaryDbHelper;
import lk.bhasha.helakuru.dictionary_module.model.Word;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.SettRenderingEngine;

public class AlarmBroadcastReceiver extends BroadcastReceiver {

    SharedPreferences sharedPref;
    SettRenderingEngine sett;
    Context context;
    /**
     * Filled by the loader thread and read by getRandomWord on that same thread; it is recreated
     * on each non-boot broadcast.
     */
    ArrayList<Word> wordList;
    NotificationManager mNotificationManager;
    /**
     * onReceive passes TABLE_SINHALA; the per-language filtering in getDictionaryWords applies
     * only when TABLE_ENGLISH is passed.
     */
    private static final String TABLE_ENGLISH = "enDictionary";
    private static final String TABLE_SINHALA = "siDictionary";

    @Override
    public void onReceive(Context context, Intent intent) {

        // A boot broadcast only reschedules, because alarms set through AlarmManager do not
        // survive a reboot; every other action, including the scheduled WORD_OF_THE_DAY_ALARM,
        // goes on to show a word.
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            DictionaryUtils.startAlarm(context);
        } else {
            // The context is kept in a field because the background loader and setWOD run after
            // onReceive returns and still need it.
            this.context = context;
            sett = new SettRenderingEngine(context);
            wordList = new ArrayList<Word>();
            getDictionaryWords(TABLE_SINHALA);
        }
        Log.d("AlarmBroadcastReceiver", "Alarm Triggered");
    }

    /**
     * Runs on the loader thread once the word list is filled; the word and the pending intent are
     * prepared before the enable preference is checked.
     */
    public void setWOD() {
        sharedPref = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
        sharedPref.edit();

        Word randomWord = getRandomWord();
        String word = randomWord.getWord();
        String def = randomWord.getDefinition();

        mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(context, DictionaryActivity.class);
        intent.putExtra(DictionaryConstant.EXTRA_NOTIFICATION, true);
        // The whole Word goes to the activity as an extra, which works because it is Serializable
        // through DictionaryBaseModel.
        intent.putExtra(DictionaryConstant.EXTRA_WORD, randomWord);
        // Request code 0 with the update flag, so an existing pending intent for this activity
        // takes the current extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        if (DictionaryUtils.isEnableWordOfTheDay(context)) {
            showNotification(pendingIntent, word, def);
        }
    }

    /**
     * Capitalises the first letter of the word, so "apple" becomes "Apple"; the catch covers an
     * empty word, where substring(0, 1) throws and the word is left unchanged.
     */
    private void showNotification(PendingIntent pendingIntent, String word, String defWithHashTag) {
        try {
            word = word.substring(0, 1).toUpperCase() + word.substring(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String[] defAsArray = defWithHashTag.split(",");
        // The content text is the subtitle string, a dash and the word, for example "<subtitle> -
        // Apple".
        String secondLine = String.format("%s - %s", context.getResources().getString(R.string.text_word_of_the_day_sub_title), word);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, DictionaryConstant.NOTIFICATION_CHANNEL_ID_ARUTH)
                .setAutoCancel(true)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.dictionary_icon))
                .setContentIntent(pendingIntent)
                .setContentTitle(context.getResources().getString(R.string.text_word_of_the_day_title))
                .setContentText(secondLine);

        // On API 21 and 22 the small icon is also tinted with the primary colour; on other
        // versions only the icon is set.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            mBuilder.setSmallIcon(R.drawable.small_icon);
            mBuilder.setColor(context.getResources().getColor(R.color.color_primary));
        } else {
            mBuilder.setSmallIcon(R.drawable.small_icon);
        }
        Notification notification = mBuilder.build();
        if (notification != null) {
            // The fixed id 1 makes each new word replace the previous word-of-the-day notification
            // instead of stacking beside it.
            mNotificationManager.notify(1, notification);
        }
    }

    /**
     * nextInt(size) yields 0 to size minus 1, so with 500 words the index is 0 to 499; min is 0,
     * so the offset adds nothing.
     */
    public Word getRandomWord() {
        Random r = new Random();
        int min = 0;
        int max = wordList.size();
        int x = r.nextInt(max - min) + min;
        Word word = wordList.get(x);
        return word;
    }

    /**
     * Returns at once if the preference reports no database. Otherwise it starts a thread that
     * checks the table exists, rebuilds wordList from the query and then calls setWOD, so a
     * notification follows only when the table is found.
     */
    private void getDictionaryWords(String TABLE) {
        if (!hasDB()) {
            return;
        }
        try {
            new Thread(() -> {
                // Rows come back sorted by word with the entry 'N-valve' excluded; column 2 is
                // read as the Tamil definition.
                String query = "SELECT word,definition, tamil_def FROM " + TABLE + " WHERE word not in ('N-valve') ORDER BY word";
                SQLiteDatabase db;
                db = DictionaryDbHelper.getInstance(context).getReadableDatabase();
                boolean tableExist = Utils.checkIfTableExits(db, TABLE);
                if (tableExist) {
                    // Clearing before the loop keeps rows from any earlier load out of the pick.
                    wordList.clear();
                    Cursor cursor = db.rawQuery(query, null);
                    while (cursor.moveToNext()) {
                        String word;
                        String definition;
                        String tamilDefinition;
                        Word w;
                        // For the English table the static selectedLang in DictionaryActivity
                        // decides which rows count. "Sin" keeps rows whose definition column is
                        // non-empty, "Ta" keeps rows with a non-empty Tamil column, and "Sin,Ta"
                        // keeps every row. Any other value adds nothing.
                        if (TABLE.equals(TABLE_ENGLISH)) {
                            switch (DictionaryActivity.selectedLang) {
                                case "Sin":
                                    word = cursor.getString(0);
                                    definition = cursor.getString(1);
                                    if (!definition.equals("") && definition != null) {
                                        w = new Word(word, definition, cursor.getString(2));
                                        wordList.add(w);
                                    }
                                    break;
                                case "Ta":
                                    word = cursor.getString(0);
                                    tamilDefinition = cursor.getString(2);
                                    if (tamilDefinition != null && !tamilDefinition.equals("")) {
                                        w = new Word(word, cursor.getString(1), tamilDefinition);
                                        wordList.add(w);
                                    }
                                    break;
                                case "Sin,Ta":
                                    word = cursor.getString(0);
                                    String sinhalaDefinition = cursor.getString(1);
                                    tamilDefinition = cursor.getString(2);
                                    w = new Word(word, sinhalaDefinition, tamilDefinition);
                                    wordList.add(w);
                                    break;
                            }
                        } else {
                            word = cursor.getString(0);
                            definition = cursor.getString(1);
                            tamilDefinition = cursor.getString(2);
                            w = new Word(word, definition, tamilDefinition);
                            wordList.add(w);
                        }
                    }
                    // Called on this background thread after the loop, so getRandomWord picks from
                    // the complete list.
                    setWOD();
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the has_dictionary_two flag; a missing key counts as false, so nothing loads until
     * that flag is stored as true.
     */
    private boolean hasDB() {
        boolean hasDB = false;
        SharedPreferences sharedPref = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
        hasDB = sharedPref.getBoolean("has_dictionary_two", false);
        return hasDB;
    }
}
