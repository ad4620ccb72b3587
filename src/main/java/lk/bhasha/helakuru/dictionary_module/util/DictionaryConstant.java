/*
 * Shared string keys: preference names for the word-of-the-day settings, the notification channel
 * id, and the extra names that AlarmBroadcastReceiver puts on the intent opening
 * DictionaryActivity.
 */
package lk.bhasha.helakuru.dictionary_module.util;

public class DictionaryConstant {

    //<editor-fold desc="Preferences">
    public static String PREFERENCE_IS_ENABLE_WORD_OF_THE_DAY = "isEnableWordOfTheDay";
    public static String PREFERENCE_IS_NOTIFICATION_CHANEL_CREATED = "isNotificationChanelCreated";
    public static String PREFERENCE_IS_SET_WORD_OF_THE_DAY_MANUAL_ACTION = "isSetWordOfTheDayManualAction";
    //</editor-fold>

    //<editor-fold desc="NOTIFICATION_CHANNEL_IDS">
    public static String NOTIFICATION_CHANNEL_ID_ARUTH = "AruthChannel";
    //</editor-fold>
    public static  String EXTRA_NOTIFICATION = "extra notification";
    public static  String EXTRA_WORD = "extra word";
}
