/*
 * Smoothly scrolls the calendar one month before its first visible month; when
 * findFirstVisibleMonth returns null, the click is ignored.
 */
package com.example.taskapptest2.ui.addAssignment

import android.view.View
import com.kizitonwose.calendarview.CalendarView
import com.kizitonwose.calendarview.utils.previous

class PreviousMonthClickListener(
    private val calendarView: CalendarView,
) : View.OnClickListener {

    override fun onClick(view: View) {
        calendarView.findFirstVisibleMonth()?.let {
            calendarView.smoothScrollToMonth(it.yearMonth.previous)
        }
    }
}
