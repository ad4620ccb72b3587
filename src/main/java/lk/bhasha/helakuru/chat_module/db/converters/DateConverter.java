/*
 * Converts between Date and epoch-millisecond Long for Room columns; the two methods are inverses,
 * so a stored Date reads back as the same instant.
 */
package lk.bhasha.helakuru.chat_module.db.converters;

import androidx.room.TypeConverter;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateConverter {

    @TypeConverter
    public Date longToDate(Long value) {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        // The value is unboxed here, so a null Long cannot be passed; the default-locale Calendar
        // only turns the millis into a Date, and locale does not change the instant.
        calendar.setTimeInMillis(value);
        return calendar.getTime();
    }

    @TypeConverter
    public Long dateToLong(Date value) {
        return value.getTime();
    }
}
