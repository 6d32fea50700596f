/*
 * Wraps a Date in an android.icu Calendar, using the default time zone and locale, callable as a
 * plain function.
 */
package com.example.taskapptest2.ui.addAssignment

import android.icu.util.Calendar

import java.util.Date

internal object DateToCalendar : (Date) -> Calendar {

    override operator fun invoke(date: Date): Calendar {

        val cal: Calendar = Calendar.getInstance()
        cal.time = date

        return cal
    }
}
