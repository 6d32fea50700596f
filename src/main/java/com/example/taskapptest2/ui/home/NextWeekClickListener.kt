/*
 * Scrolls the calendar to the Monday of the week after the first visible day; with no visible day
 * the click is ignored.
 */
package com.example.taskapptest2.ui.home

import android.view.View
import com.kizitonwose.calendarview.CalendarView
import java.time.DayOfWeek
import org.threeten.extra.YearWeek

class NextWeekClickListener (private val calendarView: CalendarView) : View.OnClickListener {

    override fun onClick(v: View?) {
        val visibleDate = calendarView.findFirstVisibleDay()
        visibleDate?.let {
            // Week arithmetic rolls across year boundaries, e.g. from the last ISO week into week
            // 1.
            val targetWeek = YearWeek.from(it.date).plusWeeks(1)
            val targetDate = targetWeek.atDay(DayOfWeek.MONDAY)
            calendarView.smoothScrollToDate(targetDate)
        }
    }
}
