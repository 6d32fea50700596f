/*
 * Binds one day cell of the calendar: the weekday and date text, colours that mark today, a row of
 * task dots, and a click handler for a shared balloon. The balloon lists the tasks due on that
 * day. The task list, the balloon and the inflater are shared by every cell, and each click
 * refills the balloon with the tasks of the clicked cell. The icon lambda only receives the dot
 * container and the tasks due that day, and fills the dots from them.
 */
package com.example.taskapptest2.ui.home

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.example.taskapptest2.R
import com.example.taskapptest2.model.CalendarTask
import com.example.taskapptest2.setTextColorRes
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.ui.ViewContainer
import com.skydoves.balloon.Balloon
import java.time.LocalDate
import java.time.format.TextStyle
import java.util.Locale

class DayViewContainer(
    private val fragment: HomeFragment,
    private val calendarTaskList: ArrayList<CalendarTask>,
    private val addCalendarEventIcons: EventIconsLambda,
    private val calendarDayTasksBalloon: Balloon,
    private val inflater: LayoutInflater,
    private val container: ViewGroup?,
    view: View,
) : ViewContainer(view) {
    /**
     * Assigned at the start of bind, so reading it before the first bind throws.
     */
    lateinit var day: CalendarDay
    val dayContainer: LinearLayout = view.findViewById(R.id.day_container)
    val dayText: TextView = view.findViewById(R.id.calendar_day_text)
    val dateText: TextView = view.findViewById(R.id.calendar_date_text)
    val taskDotContainer: LinearLayout = view.findViewById(R.id.calendar_dot_container)

    @SuppressLint("SetTextI18n")
    fun bind(day: CalendarDay) {
        this.day = day
        // The dots start hidden and are shown again only when this date has tasks, so dots from an
        // earlier bind of this cell don't stay visible.
        taskDotContainer.visibility = View.INVISIBLE
        val displayName = day.date.dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.ENGLISH)
        dayText.text = displayName.capitalize()
        dateText.text = day.date.dayOfMonth.toString()
        // Today's cell clears the tint so the background is drawn untinted with primary-coloured
        // text; every other date gets a white tint and the gray-blue colours.
        if (day.date == LocalDate.now()) {
            dayContainer.backgroundTintList = null
            dayText.setTextColorRes(R.color.colorPrimary)
            dateText.setTextColorRes(R.color.colorPrimary)
        } else {
            dayContainer.backgroundTintList = ContextCompat.getColorStateList(fragment
                .requireContext(), R.color.colorWhite)
            dayText.setTextColorRes(R.color.colorGrayBlue)
            dateText.setTextColorRes(R.color.colorDarkGrayBlue)
        }
        // The old dots are removed before the lambda adds new ones, so binding the same cell twice
        // doesn't double them.
        if (calendarTaskList.any { it.taskDueDate == day.date }) {
            taskDotContainer.removeAllViews()
            addCalendarEventIcons(taskDotContainer, calendarTaskList.filter {
                it.taskDueDate == day.date })

            taskDotContainer.visibility = View.VISIBLE
        }
        view.setOnClickListener {
            // Any PerformClickAction left from an earlier click is replaced first, so an ordinary
            // dismiss later does nothing extra.
            calendarDayTasksBalloon.setOnBalloonDismissListener(EmptyBalloonDismissAction)
            // If the balloon is open, it is closed and the click is replayed once it has gone; the
            // replayed click then takes the else branch and opens the balloon for this cell.
            if (calendarDayTasksBalloon.isShowing) {
                calendarDayTasksBalloon.setOnBalloonDismissListener(PerformClickAction(it))
                calendarDayTasksBalloon.dismiss()
            } else {
                // A day without tasks opens nothing, and the balloon's content is rebuilt from
                // scratch on each open.
                val dayEvents = calendarTaskList.filter { it.taskDueDate == day.date }
                if (dayEvents.isNotEmpty()) {
                    val eventWindow: LinearLayout = calendarDayTasksBalloon.getContentView()
                        .findViewById(R.id.root_linear_layout)
                    eventWindow.removeAllViews()
                    for (t in dayEvents) {
                        val inflatedView = inflater
                            .inflate(R.layout.calendar_day_tasks_window_inflated_layout,
                                container, false)
                        val colorView = inflatedView
                            .findViewById<View>(R.id.task_color_view)
                        colorView.backgroundTintList = ColorStateList.valueOf(t.taskColor)
                        val taskName = inflatedView.findViewById<TextView>(R.id.task_name)
                        taskName.text = t.taskName
                        val assignmentTitle = inflatedView
                            .findViewById<TextView>(R.id.assignment_title)
                        assignmentTitle.text = t.assignmentTitle
                        eventWindow.addView(inflatedView)
                    } 
                    calendarDayTasksBalloon.showAlignBottom(it)
                }
            }
        }
    }
}
