/*
 * Stores Date columns as epoch milliseconds and reads them back.
 */
package lk.bhasha.helakuru.chat_module.data.database

import androidx.room.TypeConverter
import java.util.Date

class DateConverter {

    @TypeConverter
    fun longToDate(timeStamp: Long) : Date{
        return Date(timeStamp)
    }

    @TypeConverter
    fun dateToLong(date: Date?): Long? {
        // A null Date is stored as a NULL column.
        return date?.time
    }
}
