/*
 * Two static converters that Room uses as a pair, one in each direction between Date and a
 * nullable Long.
 */
package lk.bhasha.helakuru.echannelling_module.db;

import androidx.room.TypeConverter;

import java.util.Date;

/**
 * Room type converter for the history's booked date: stored as epoch milliseconds, null stays null.
 */
public class RoomDateConverters {

    @TypeConverter
    public static Date fromTimestamp(Long value) {
        // A NULL column gives a null Date instead of an unboxing error; for example, 0 gives the
        // epoch start.
        return value == null ? null : new Date(value);
    }

    @TypeConverter
    public static Long dateToTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }
}
