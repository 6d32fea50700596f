/*
 * Stores LocalDate as ISO yyyy-MM-dd text, whose string order matches date order for four-digit
 * years; toDate throws on text it cannot parse.
 */
package com.example.taskapptest2.database

import androidx.room.TypeConverter
import java.time.LocalDate

class Converters {
    @TypeConverter
    fun toDate(dateString: String): LocalDate {
        return LocalDate.parse(dateString)
    }

    @TypeConverter
    fun dateToString(date: LocalDate): String {
        return date.toString()
    }
}
