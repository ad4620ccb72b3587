/*
 * Groups notes into display sections and supplies the date and text checks behind them.
 * categorizeNoteList tags each note with a type and a showDate flag and returns non-empty buckets
 * in a fixed order. getSortedNoteList then flattens those buckets into one list for the adapter.
 * setNoteType repeats the date part of the classification for a single note. All date checks use
 * the device's default time zone and the current time at the moment of the call.
 */
package lk.bhasha.helakuru.notes_module.util;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import lk.bhasha.helakuru.notes_module.model.Note;

public class Utils {
    public static final int BANNER_AD_TYPE = 1;
    public static final int NOTE_TYPE = 2;
    public static final int NOTE_PINNED_TYPE = 3;
    public static final int NOTE_TODAY_TYPE = 4;
    public static final int NOTE_PREVIOUS_MONTH_TYPE = 6;
    public static final int NOTE_YEAR_TYPE = 7;
    public static final int NOTE_AD_TYPE = 8;
    public static final int NOTE_EMPTY = 9;

    /**
     * Ranks each note as ad, then pinned, then today, then last 30 days, then older, and puts it
     * in the first bucket that matches. Input order is kept within each bucket. Only the first
     * note of a bucket gets showDate true, and ads always get false. For example, [old, pinned A,
     * today, pinned B] gives [[A shown, B hidden], [today shown], [old shown]]. An empty input
     * returns an empty list. The notes themselves are changed in place.
     */
    public static ArrayList<List<Note>> categorizeNoteList(ArrayList<Note> noteArrayList) {
        boolean isFirstPineedItem = false;
        boolean isFirsToday = false;
        boolean isFirstYearItem = false;
        boolean isFirsItemPreviousMonth = false;
        ArrayList<List<Note>> calendarNoteList = new ArrayList<>();
        List<Note> adNoteList = new ArrayList<>();
        List<Note> pinedNoteList = new ArrayList<>();
        List<Note> todayNoteList = new ArrayList<>();
        List<Note> previousMonthNoteList = new ArrayList<>();
        List<Note> yearNoteList = new ArrayList<>();

        for (Note note : noteArrayList) {
            if (note.isAd()){
                note.setType(NOTE_AD_TYPE);
                adNoteList.add(note);
                note.setShowDate(false);
            }else if (note.isIspined()) {
                note.setType(NOTE_PINNED_TYPE);
                pinedNoteList.add(note);
                if (!isFirstPineedItem) {
                    note.setShowDate(true);
                    isFirstPineedItem = true;
                } else {
                    note.setShowDate(false);
                }
            } else if (isSameDay(note.getLastUpdateTime())) {
                note.setType(NOTE_TODAY_TYPE);
                todayNoteList.add(note); // Today
                if (!isFirsToday) {
                    note.setShowDate(true);
                    isFirsToday = true;
                } else {
                    note.setShowDate(false);
                }
            } else if (isWithinLast30Days(note.getLastUpdateTime())) {
                note.setType(NOTE_PREVIOUS_MONTH_TYPE);
                previousMonthNoteList.add(note); // item previous 30 days
                if (!isFirsItemPreviousMonth) {
                    note.setShowDate(true);
                    isFirsItemPreviousMonth = true;
                } else {
                    note.setShowDate(false);
                }
            }else {
                note.setType(NOTE_YEAR_TYPE);
                yearNoteList.add(note); // item older than 30 days
                if (!isFirstYearItem) {
                    note.setShowDate(true);
                    isFirstYearItem = true;
                } else {
                    note.setShowDate(false);
                }
            }
        }
        // Empty buckets are left out, so the position of a section in the result depends on which
        // earlier sections exist.
        if (!adNoteList.isEmpty()){
            calendarNoteList.add(adNoteList);
        }
        if (!pinedNoteList.isEmpty()) {
            calendarNoteList.add(pinedNoteList);
        }
        if (!todayNoteList.isEmpty()) {
            calendarNoteList.add(todayNoteList); // item created same day
        }
        if (!previousMonthNoteList.isEmpty()) {
            calendarNoteList.add(previousMonthNoteList); // item created within the last 30 days
        }
        if (!yearNoteList.isEmpty()) {
            calendarNoteList.add(yearNoteList); // item created more than 30 days ago
        }
        return calendarNoteList;
    }

    /**
     * The order comes only from the bucket order produced by categorizeNoteList. No comparison is
     * made, so passing the buckets in another order changes the result.
     */
    public static ArrayList<Note> getSortedNoteList(ArrayList<List<Note>> categorizedNoteList) {
        ArrayList<Note> noteArrayList = new ArrayList<Note>();
        for (List<Note> list : categorizedNoteList) {
            for (Note note : list) {
                noteArrayList.add(note);
            }
        }
        return noteArrayList;
    }
    /**
     * Compares year and day-of-year rather than elapsed time. An item at 23:59 yesterday and a
     * call at 00:01 today differ in day-of-year, so the result is false. A null time throws
     * NullPointerException on unboxing.
     */
    private static boolean isSameDay(Long itemCreationTime) {
        Date itemDateTime ;
        Calendar calItemDate;
        Calendar calForToday;
        itemDateTime = new Date(itemCreationTime);
        calItemDate = Calendar.getInstance();
        calItemDate.setTime(itemDateTime);
        calForToday = Calendar.getInstance();
        calForToday.setTime(new Date());
        return calItemDate.get(Calendar.YEAR) == calForToday.get(Calendar.YEAR)
                    && calItemDate.get(Calendar.DAY_OF_YEAR) == calForToday.get(Calendar.DAY_OF_YEAR);
    }


    private static boolean isYesterday(Long itemCreationTime) {
        Date itemDateTime ;
        Calendar calItemDate;
        Calendar calForToday;
        itemDateTime = new Date(itemCreationTime);
        calItemDate = Calendar.getInstance();
        calItemDate.setTime(itemDateTime);
        calForToday = Calendar.getInstance();
        calForToday.setTime(new Date());
        // Subtracting through Calendar.add rolls across year boundaries. On the first day of a
        // year, the target becomes the last day of the previous year, so both the YEAR and
        // DAY_OF_YEAR checks still line up.
        calForToday.add(Calendar.DAY_OF_YEAR, -1);
        return calItemDate.get(Calendar.YEAR) == calForToday.get(Calendar.YEAR)
                && calItemDate.get(Calendar.DAY_OF_YEAR) == calForToday.get(Calendar.DAY_OF_YEAR);
    }
    private static boolean isWithinLast30Days(Long itemCreationTime) {
        Date itemDateTime ;
        Calendar calItemDate;
        Calendar calForToday;
        itemDateTime = new Date(itemCreationTime);
        calItemDate = Calendar.getInstance();
        calItemDate.setTime(itemDateTime);
        calForToday = Calendar.getInstance();
        calForToday.setTime(new Date());
        long diffTime = calForToday.getTimeInMillis() - calItemDate.getTimeInMillis();
        // Integer division by 86,400,000 ms truncates partial days. A gap of 30 days 23 hours
        // gives 30, which counts as within. A gap of 31 days gives 31, which does not. Future
        // times give a negative gap and also count as within.
        long diff = diffTime / (1000 * 60 * 60 * 24);
        return diff <= 30;
    }

    public static String getYear(Long itemCreationTime){
        Date itemDateTime ;
        Calendar calItemDate;
        itemDateTime = new Date(itemCreationTime);
        calItemDate = Calendar.getInstance();
        calItemDate.setTime(itemDateTime);
        // Returns the year in the default time zone as a decimal string.
        return String.valueOf(calItemDate.get(Calendar.YEAR));
    }

    /**
     * Applies the date part of categorizeNoteList, ignoring the ad and pinned flags, and returns
     * the type without storing it on the note.
     */
    public static int setNoteType(@NonNull Note note){
        if (isSameDay(note.getLastUpdateTime())){
            return NOTE_TODAY_TYPE;
        }else if (isWithinLast30Days(note.getLastUpdateTime())){
            return NOTE_PREVIOUS_MONTH_TYPE;
        }
        return NOTE_YEAR_TYPE;
    }

    public static boolean hasZWJ(CharSequence word) {
        return hasZWJ(word, 0);
    }

    /**
     * Scans from start and returns true at the first of five listed code points from the Unicode
     * Sinhala block. A start at or beyond the length returns false, and a negative start makes
     * charAt throw.
     */
    public static boolean hasZWJ(CharSequence word, int start) {
        final int length = word.length();
        for (int i = start; i < length; i++) {
            final char c = word.charAt(i);
            final boolean hasZWJ = c == '\u0dbb' || c == '\u0dca' || c == '\u0dd4' || c == '\u0dd8' || c == '\u0dd9';
            if (hasZWJ) {
                return true;
            }
        }
        return false;
    }
}
