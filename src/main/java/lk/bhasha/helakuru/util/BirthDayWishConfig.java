/*
 * Decides whether the birthday greeting should show today and schedules a one-shot alarm for the
 * user's next birthday. showBirthdayWish and configAlarm both require the remote config flag to be
 * "1". Each takes the birthday from the user's entered value or derives it from the NIC with
 * calculateBirthdayFromNic, and getUpcomingBirthday then maps it to its next occurrence. The
 * singleton shares one lazily loaded preference file holding the alarm-set, wish-shown, show-count
 * and sync flags. configAlarm sets the alarm flag, updateShowCount raises the count, and
 * showBirthdayWish clears the first three on any day that is not the birthday.
 */
package lk.bhasha.helakuru.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;

import lk.bhasha.helakuru.brodcast_receivers.AlarmReceiver;
import lk.bhasha.helakuru.listener.OnStatusUpdateListener;
import lk.bhasha.helakuru.model.HelakuruUser;

public class BirthDayWishConfig {

    /**
     * Request code for the birthday PendingIntent; setting and cancelling both build it with this
     * code, action and receiver, so a cancel matches the alarm that was set.
     */
    private final int alarmRequestCode = 5005;
    private static BirthDayWishConfig instance;
    private final String showCountKey = "show_count";
    /**
     * Loaded from the first Context passed to a public method; getUpcomingBirthday and
     * isBirthdayInFuture never touch it.
     */
    private SharedPreferences prefs;
    private final String allowBirthdayWishKey = "allow_birthday_wish";
    /**
     * With the strict greater-than test in showBirthdayWish, a count of 0, 1 or 2 still allows the
     * wish, and a count of 3 refuses it.
     */
    private final int maxShowCount = 2;
    private final String syncBirthdayKey = "sync_birthday";
    /**
     * Formats and parses yyyy-MM-dd in the default time zone, so every parsed date lands on local
     * midnight.
     */
    private final SimpleDateFormat dateFormat;

    private BirthDayWishConfig() {
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    }

    public static BirthDayWishConfig getInstance() {
        if (instance == null) {
            instance = new BirthDayWishConfig();
        }
        return instance;
    }

    /**
     * Returns true only when the remote flag is "1", the stored activation status is "ACTIVE", a
     * birthday can be found and today equals its upcoming occurrence. On any other day it also
     * resets the per-birthday flags, so each birthday starts with a fresh count and a fresh alarm.
     */
    public boolean showBirthdayWish(Context context) {
        if (this.prefs == null) {
            this.prefs = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
        }

        if (!"1".equals(AppUtil.getRemoteConfig(context).getString(allowBirthdayWishKey))) {
            return false;
        }

        //Subscribed users must be
        if (!Utils.getActivationStatusFromPreference(context).equals("ACTIVE")) {
            return false;
        }

        Calendar cal = Calendar.getInstance(Locale.getDefault());
        // Today is formatted here and parsed back below so the time of day drops out of the
        // comparison.
        String todayDate = dateFormat.format(cal.getTime());
        String birthday = null;

        // An entered birthday wins over one derived from the NIC; with neither, birthday stays
        // null and the method returns false.
        HelakuruUser helakuruUser = Utils.getHelakuruUser(context);
        if (helakuruUser != null && ((helakuruUser.getNic() != null && !helakuruUser.getNic().equals(""))
                || (helakuruUser.getBirthDay() != null && !helakuruUser.getBirthDay().equals("")))) {

            if (helakuruUser.getBirthDay() != null && !helakuruUser.getBirthDay().equals("")) {
                // from birth day
                birthday = helakuruUser.getBirthDay();
            } else if (helakuruUser.getNic() != null || !helakuruUser.getNic().equals("")) {
                //birth day from NIC
                birthday = calculateBirthdayFromNic(helakuruUser.getNic());
            }
        }

        if (birthday != null && !birthday.equals("")) {
            // Only month and day are kept, so a stored 1995-05-02 checked on 2024-05-02 yields
            // today's date, and checked on 2024-06-10 yields 2025-5-2.
            String upcomingBirthDay = getUpcomingBirthday(birthday);
            if (upcomingBirthDay == null) {
                return false;
            }
            boolean alreadyShowWish = prefs.getBoolean("showed_birthday_wish", false);

            try {
                // True only on the birthday, while the wish is not marked as shown and the show count allows it
                Date date = dateFormat.parse(todayDate);
                Date birthDayDate = dateFormat.parse(upcomingBirthDay);

                if (date == null || birthDayDate == null) {
                    return false;
                }

                // Both values are parsed yyyy-MM-dd strings at local midnight, so equal
                // milliseconds mean the same calendar day.
                boolean verifyResult = (date.getTime() == birthDayDate.getTime() && !alreadyShowWish);

                // Reset vars
                if (date.getTime() != birthDayDate.getTime()) {
                    Log.d("HKA-BA ", "reset vars");
                    if (this.prefs == null) {
                        this.prefs = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
                    }
                    prefs.edit().putBoolean("birthday_alarm_set", false).apply();
                    prefs.edit().putBoolean("showed_birthday_wish", false).apply();
                    prefs.edit().putInt(showCountKey, 0).apply();
                }

                if (verifyResult) {
                    if (this.prefs == null) {
                        this.prefs = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
                    }
                    if (prefs.getInt(showCountKey, 0) > maxShowCount) {
                        return false;
                    }
                }

                return verifyResult;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Derives a yyyy-MM-dd birthday from a NIC. The V/X-suffixed form uses "19" plus its first two
     * digits as the year, and the 12-character form uses its first four. In both, the next three
     * digits are the day number, with values above 500 reduced by 500. A day outside 1..366 or any
     * other length gives null, and non-digits in those positions make Integer.parseInt throw
     * NumberFormatException.
     */
    public String calculateBirthdayFromNic(String nic) {
        Log.d("HK - nic ", nic);

        String yearPart, birthdayString = null;
        int dayOfYear = 0;

        if (nic.length() == 10 && nic.substring(nic.length() - 1).equalsIgnoreCase("V") || nic.substring(nic.length() - 1).equalsIgnoreCase("X")) {
            yearPart = "19" + nic.substring(0, 2);
            dayOfYear = Integer.parseInt(nic.substring(2, 5));
        } else if (nic.length() == 12) {
            yearPart = nic.substring(0, 4);
            dayOfYear = Integer.parseInt(nic.substring(4, 7));
        } else {
            return null;
        }

        if (dayOfYear > 500) {
            dayOfYear = dayOfYear - 500;
        }

        int year = Integer.parseInt(yearPart); //This gets the year from NIC instead of User PC

        if (dayOfYear > 0 && dayOfYear <= 366) {

            // Only used to clamp February 29 below; the month table itself always counts a 29-day
            // February.
            boolean leap = (year % 4 == 0 && year % 100 != 0 || year % 400 == 0);

            // The thresholds are each month's cumulative end day in a leap year (31, 60, 91, ...
            // 335). For example, 123 exceeds 121, becomes 2 and gives "05-02"; 623 reaches the
            // same result after the 500 reduction.
            if (dayOfYear > 335) {
                dayOfYear = dayOfYear - 335;
                birthdayString = "12-" + String.format("%02d", dayOfYear);
            } else if (dayOfYear > 305) {
                dayOfYear = dayOfYear - 305;
                birthdayString = "11-" + String.format("%02d", dayOfYear);
            } else if (dayOfYear > 274) {
                dayOfYear = dayOfYear - 274;
                birthdayString = "10-" + String.format("%02d", dayOfYear);
            } else if (dayOfYear > 244) {
                dayOfYear = dayOfYear - 244;
                birthdayString = "09-" + String.format("%02d", dayOfYear);
            } else if (dayOfYear > 213) {
                dayOfYear = dayOfYear - 213;
                birthdayString = "08-" + String.format("%02d", dayOfYear);
            } else if (dayOfYear > 182) {
                dayOfYear = dayOfYear - 182;
                birthdayString = "07-" + String.format("%02d", dayOfYear);
            } else if (dayOfYear > 152) {
                dayOfYear = dayOfYear - 152;
                birthdayString = "06-" + String.format("%02d", dayOfYear);
            } else if (dayOfYear > 121) {
                dayOfYear = dayOfYear - 121;
                birthdayString = "05-" + String.format("%02d", dayOfYear);
            } else if (dayOfYear > 91) {
                dayOfYear = dayOfYear - 91;
                birthdayString = "04-" + String.format("%02d", dayOfYear);
            } else if (dayOfYear > 60) {
                dayOfYear = dayOfYear - 60;
                birthdayString = "03-" + String.format("%02d", dayOfYear);
            } else if (dayOfYear < 32) {
                birthdayString = "01-" + String.format("%02d", dayOfYear);
            } else {
                // Days 32..60 fall in February: 60 becomes 29, which in a non-leap year such as
                // 1985 is clamped to 28, giving "02-28".
                dayOfYear = dayOfYear - 31;
                if (!leap && dayOfYear == 29) {
                    dayOfYear = 28;
                }
                birthdayString = "02-" + String.format("%02d", dayOfYear);
            }
        }

        if (birthdayString == null) {
            return null;
        }

        birthdayString = yearPart + "-" + birthdayString;
        return birthdayString;
    }

    /**
     * With cancelAlarm true, cancels the birthday alarm and clears its flag. Otherwise it settles
     * the birthday, stores it on the saved user and syncs it to the server until a sync succeeds,
     * or again when the values differ. It then schedules an alarm for 00:05 on the upcoming
     * birthday unless one is already marked as set.
     */
    public void configAlarm(Context context, boolean cancelAlarm) {
        if (!"1".equals(AppUtil.getRemoteConfig(context).getString(allowBirthdayWishKey))) {
            return;
        }

        if (this.prefs == null) {
            this.prefs = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
        }

        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction("birthday_notification");
        // Carries !cancelAlarm to the receiver; extras are not part of PendingIntent matching, so
        // the cancel intent still finds the scheduled one.
        intent.putExtra("birthday_notification", !cancelAlarm);
        intent.putExtra("data_key_title", "ආදරය පිරුණු සුබ උපන් දිනයක් වේවා!");
        intent.putExtra("data_key_url", "https://assets.example/pro/a/pro-bwish-v1.jpg");

        PendingIntent pendingIntent;
        // Android 12 and later require a mutability flag; the older branch also passes
        // FLAG_UPDATE_CURRENT so an existing PendingIntent takes these extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(context, alarmRequestCode, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context, alarmRequestCode, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (cancelAlarm) {
            alarmManager.cancel(pendingIntent);
            prefs.edit().putBoolean("birthday_alarm_set", false).apply();
            return;
        }

        HelakuruUser hu = Utils.getHelakuruUser(context);
        if (hu == null) {
            return;
        }

        // The NIC value is computed first and replaced below by an entered birthday, so a user
        // with both ends up with the entered one.
        String birthday = hu.getNic() == null || hu.getNic().equals("") ? null : calculateBirthdayFromNic(hu.getNic());
        String bd = hu.getBirthDay(); //actual user inserted value
        boolean needToSync = false;

        if ((bd == null || bd.equals("")) && (birthday == null || birthday.equals(""))) {
            return;
        }

        // An entered birthday takes precedence over the NIC-derived one; when they differ a sync
        // is forced.
        if (bd != null && !bd.equals(birthday)) {
            needToSync = true;
        }
        if (bd != null && !bd.equals("")) {
            birthday = bd;
        }

        if (birthday == null || birthday.trim().equals("")) {
            return;
        }

        // Later reads of the stored user see the resolved birthday even when it came from the NIC.
        hu.setBirthDay(birthday);
        Utils.saveHelakuruObject(context, hu);

        // The sync flag is set only in the success callback, so a failed update is tried again on
        // the next call. Each call runs the update on a new single-thread executor, off the
        // caller's thread.
        if (!prefs.getBoolean(syncBirthdayKey, false) || needToSync) {
            Executors.newSingleThreadExecutor().execute(() -> {
                AppUtil.updateStatus(context, "put", new OnStatusUpdateListener() {
                    @Override
                    public void statusUpdated(HelakuruUser helakuruUser) {
                        Log.d("helakuru- ", "status update with birthday");
                        BirthDayWishConfig.this.prefs.edit().putBoolean(syncBirthdayKey, true).apply();
                    }

                    @Override
                    public void statusUpdateFailed(String message) {
                        Log.d("helakuru- ", "status update error " + message);
                    }
                }, false);
            });

        }

        String currentBdForAlarm = getUpcomingBirthday(birthday);
        if (currentBdForAlarm == null) {
            return;
        }

        boolean isSetAlarm = prefs.getBoolean("birthday_alarm_set", false);

        //turn off previous alarm
        if (!isSetAlarm && isBirthdayInFuture(currentBdForAlarm)) {

            alarmManager.cancel(pendingIntent);

            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            String[] parts = currentBdForAlarm.split("-");

            // Calendar months are zero-based; hour 0 and minute 5 make the alarm fire at 00:05,
            // with seconds carried over from now.
            calendar.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]), 0, 5);
            // RTC does not wake the device, so the broadcast arrives once the device is next
            // awake.
            alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(), pendingIntent);

            Log.d("set_alarm ", birthday);

            prefs.edit().putBoolean("birthday_alarm_set", true).apply();

        } else {
            Log.d("has_set_alarm ", "false");
        }

    }

    /**
     * Returns false for unparseable input as well as for dates not after now.
     */
    private boolean isBirthdayInFuture(String date) {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        Date now = calendar.getTime();

        try {
            Date formattedDate = dateFormat.parse(date);
            if (formattedDate != null) {
                return now.before(formattedDate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Ignores the stored year and keeps this year unless the month and day have already passed, in
     * which case it uses next year; today counts as upcoming. The result is not zero-padded
     * (2025-5-2), which dateFormat still parses. Non-numeric parts throw NumberFormatException.
     */
    private static String getUpcomingBirthday(String birthday) {
        String[] parts = birthday.split("-");
        if (parts.length != 3) {
            return null;
        }

        int birthMonth = Integer.parseInt(parts[1]);
        int birthDay = Integer.parseInt(parts[2]);

        Calendar now = Calendar.getInstance(Locale.getDefault());
        Calendar birthdayThisYear = Calendar.getInstance(Locale.getDefault());

        birthdayThisYear.set(Calendar.MONTH, birthMonth - 1);
        birthdayThisYear.set(Calendar.DAY_OF_MONTH, birthDay);

        int currentYear = now.get(Calendar.YEAR);
        int conversionYear = (birthdayThisYear.get(Calendar.MONTH) < now.get(Calendar.MONTH)) ||
                (birthdayThisYear.get(Calendar.MONTH) == now.get(Calendar.MONTH) && birthdayThisYear.get(Calendar.DATE) < now.get(Calendar.DATE)) ? currentYear + 1 : currentYear;

        //upcoming birthday
        String upcoming = String.format("%d-%d-%d", conversionYear, birthMonth, birthDay);
        Log.d("getUpComingBirthDay ", upcoming);

        return upcoming;
    }

    /**
     * Counts one more display; showBirthdayWish compares this count with maxShowCount and resets
     * it to 0 on non-birthday days.
     */
    public void updateShowCount(Context context) {
        if (this.prefs == null) {
            this.prefs = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
        }

        int showCount = prefs.getInt(showCountKey, 0);
        prefs.getBoolean("showed_birthday_wish", showCount > maxShowCount);

        prefs.edit().putInt(showCountKey, showCount + 1).apply();
    }

}
