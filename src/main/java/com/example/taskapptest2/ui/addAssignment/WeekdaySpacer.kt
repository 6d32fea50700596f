/*
 * Gathers the weekdays from startDate to endDate inclusive, skipping Saturdays and Sundays, then
 * picks amountOfItemSpaces of them spread evenly from the first weekday to the last. More spaces
 * than weekdays repeats dates.
 */
package com.example.taskapptest2.ui.addAssignment

import java.time.DayOfWeek
import java.time.LocalDate
import kotlin.math.floor

internal object WeekdaySpacer : (Int, LocalDate, LocalDate) -> ArrayList<LocalDate> {
    override fun invoke(amountOfItemSpaces: Int, startDate: LocalDate, endDate: LocalDate): ArrayList<LocalDate> {
        val weekdays = ArrayList<LocalDate>()
        val dateList = ArrayList<LocalDate>()
        var date = startDate
        while(date.isBefore(endDate.plusDays(1))) {
            when(date.dayOfWeek) {
                DayOfWeek.SATURDAY -> date = date.plusDays(2)
                DayOfWeek.SUNDAY -> date = date.plusDays(1)
                else -> {}
            }
            if (date.isAfter(endDate)) {
                break
            } else {
                weekdays.add(date)
                date = date.plusDays(1)
            }
        }
        for (i in 0 until amountOfItemSpaces) {
            // Example: three spaces over five weekdays give indexes 0, floor(0.5 × 4) = 2 and 4.
            // One space gives 0/0, which is NaN and converts to index 0. A range with no weekday
            // throws here.
            dateList.add(weekdays[floor(((i.toDouble() / (amountOfItemSpaces -1)) * (weekdays.size - 1))).toInt()])
        }
        return dateList
    }
}
