/*
 * Schedules, cancels and detects the daily word-of-the-day broadcast to AlarmBroadcastReceiver,
 * and reads the preference that decides whether its notification is shown. startAlarm, cancelAlarm
 * and hasExistingAlarm each rebuild the pending intent from the receiver class, the action
 * WORD_OF_THE_DAY_ALARM and request code 234324243. These must stay identical for cancel and
 * lookup to match the scheduled one. startAlarm also enables the receiver component and creates
 * the notification channel, and cancelAlarm disables the component so boot broadcasts no longer
 * reach it.
 */
package lk.bhasha.helakuru.dictionary_module.util;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Calendar;

import lk.bhasha.helakuru.util.Utils;

public class DictionaryUtils {

    /**
     * Enabling the receiver first lets it get both the alarm and boot broadcasts. The first
     * trigger is the next 08:00 local time: called at 07:30 it is today's, called at 09:15 it is
     * tomorrow's.
     */
    public static void startAlarm(Context context) {
        ComponentName receiver = new ComponentName(context, AlarmBroadcastReceiver.class);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int hour = Integer.parseInt("8");
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        // from 08:00 on, today's 08:00 has passed: the first alarm is tomorrow's
        if (hour <= currentHour) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Milliseconds are not cleared, so the trigger time keeps the sub-second part of the
        // current time.
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt("8"));
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);


        Intent intent = new Intent(context, AlarmBroadcastReceiver.class);
        intent.setAction("WORD_OF_THE_DAY_ALARM");

        int flag = 0;
        // From API 23 the pending intent is immutable; below that, FLAG_CANCEL_CURRENT replaces
        // any earlier one with the same request code.
        if (Build.VERSION_CODES.M <= android.os.Build.VERSION.SDK_INT) {
            flag = PendingIntent.FLAG_IMMUTABLE;
        } else {
            flag = PendingIntent.FLAG_CANCEL_CURRENT;
        }
        PendingIntent sender = PendingIntent.getBroadcast(context.getApplicationContext(), 234324243, intent, flag);

        // Get the AlarmManager service
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake the device, so a due alarm is delivered when the device next wakes;
        // inexact repeating lets the system shift each daily trigger to batch it with others.
        am.setInexactRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, sender);
        // Called on every start; createNotificationChannel itself skips the work once the
        // preference records the channel.
        createNotificationChannel(context);
    }

    /**
     * Rebuilds a matching pending intent, cancels the alarm, then cancels the pending intent
     * itself so that hasExistingAlarm reports false afterwards.
     */
    public static void cancelAlarm(Context context) {
        ComponentName receiver = new ComponentName(context, AlarmBroadcastReceiver.class);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
        Intent intent = new Intent(context, AlarmBroadcastReceiver.class);
        intent.setAction("WORD_OF_THE_DAY_ALARM");
        int flag = 0;
        if (Build.VERSION_CODES.M <= android.os.Build.VERSION.SDK_INT) {
            flag = PendingIntent.FLAG_IMMUTABLE;
        } else {
            flag = PendingIntent.FLAG_CANCEL_CURRENT;
        }
        PendingIntent sender = PendingIntent.getBroadcast(context.getApplicationContext(), 234324243, intent, flag);

        // Get the AlarmManager service
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am != null && sender != null) {
            am.cancel(sender);
            sender.cancel();
        }
    }

    /**
     * FLAG_NO_CREATE makes getBroadcast return null instead of creating one, so a non-null result
     * means a matching pending intent still exists.
     */
    public static boolean hasExistingAlarm(Context context) {
        Intent intent = new Intent(context, AlarmBroadcastReceiver.class);
        intent.setAction("WORD_OF_THE_DAY_ALARM");
        int flag = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flag = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_NO_CREATE;
        } else {

            flag = PendingIntent.FLAG_NO_CREATE;
        }
        PendingIntent sender = PendingIntent.getBroadcast(context.getApplicationContext(), 234324243, intent, flag);
        return sender != null;
    }

    /**
     * Works only on API 26 and up and only until the preference records success. The flag is
     * written after the channel is created, so if the manager lookup returns null, the next start
     * tries again.
     */
    private static void createNotificationChannel(Context context) {
        SharedPreferences sharedPref = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !sharedPref.getBoolean(DictionaryConstant.PREFERENCE_IS_NOTIFICATION_CHANEL_CREATED, false)) {
            CharSequence name = "AruthNotificationChanel";
            String description = "ForWordOfTheDay";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // The id must match the one showNotification passes to NotificationCompat.Builder, or
            // notifications on API 26 and up have no channel to post to.
            NotificationChannel aruthChannel = new NotificationChannel(DictionaryConstant.NOTIFICATION_CHANNEL_ID_ARUTH, name, importance);
            aruthChannel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(aruthChannel);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putBoolean(DictionaryConstant.PREFERENCE_IS_NOTIFICATION_CHANEL_CREATED, true);
                editor.apply();
            }
        }
    }

    /**
     * Defaults to false, so word-of-the-day notifications stay off until the preference is set to
     * true; AlarmBroadcastReceiver checks this before posting.
     */
    public static boolean isEnableWordOfTheDay(Context context) {
        SharedPreferences sharedPref = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
        return sharedPref.getBoolean(DictionaryConstant.PREFERENCE_IS_ENABLE_WORD_OF_THE_DAY, false);
    }
}
