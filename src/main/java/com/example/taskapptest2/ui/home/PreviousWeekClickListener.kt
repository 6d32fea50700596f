/*
 * Scrolls the calendar to the Monday of the week before the first visible day; with no visible day
 * the click is ignored.
 */
package com.example.taskapptest2.ui.home

import android.view.View
import com.kizitonwose.calendarview.CalendarView
import java.time.DayOfWeek
import org.threeten.extra.YearWeek

class PreviousWeekClickListener(private val calendarView : CalendarView) : View.OnClickListener{
    override fun onClick(v: View?) {
        val visibleDate = calendarView.findFirstVisibleDay()
        visibleDate?.let {
            // Going back from week 1 lands in the last ISO week of the prior year.
            val targetWeek = YearWeek.from(it.date).minusWeeks(1)
            val targetDate = targetWeek.atDay(DayOfWeek.MONDAY)
            calendarView.smoothScrollToDate(targetDate)
        }
    }
}
