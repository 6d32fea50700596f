/*
 * Holds the views of one calendar day cell, each looked up once by id when the container is
 * created, together with the day the cell currently shows.
 */
package com.example.taskapptest2.ui.addAssignment

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.example.taskapptest2.R
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.ui.ViewContainer

class DayViewContainer(view: View) : ViewContainer(view) {
    /**
     * Must be assigned before it is read, or lateinit throws.
     */
    lateinit var day: CalendarDay
    val textView: TextView = view.findViewById(R.id.calendar_day_text)
    val bg: View = view.findViewById(R.id.calendar_bg_view)
    val eventDotContainer: LinearLayout = view.findViewById(R.id.calendar_dot_container)
    val highlightBg: View = view.findViewById(R.id.calendar_highlight_view)
}
