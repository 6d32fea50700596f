// A small stand-in for the calendar library (com.kizitonwose.calendarview), which the registry does
// not serve. Written from the app's calls: only the members the app uses.
package com.kizitonwose.calendarview.model

import java.time.LocalDate
import java.time.YearMonth

/** Which month a shown day belongs to, relative to the month (or range) it is shown in. */
enum class DayOwner { PREVIOUS_MONTH, THIS_MONTH, NEXT_MONTH }

data class CalendarDay(val date: LocalDate, val owner: DayOwner)

data class CalendarMonth(val yearMonth: YearMonth)
