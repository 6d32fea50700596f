// A small stand-in for the calendar library (com.kizitonwose.calendarview), which the registry does
// not serve. Written from the app's calls: only the members the app uses.
package com.kizitonwose.calendarview.utils

import java.time.LocalDate
import java.time.YearMonth

/** Size of one day cell in pixels; a value <= 0 lets the cell fill its share of the row. */
data class Size(val width: Int, val height: Int)

val LocalDate.yearMonth: YearMonth
    get() = YearMonth.from(this)

val YearMonth.next: YearMonth
    get() = plusMonths(1)

val YearMonth.previous: YearMonth
    get() = minusMonths(1)
