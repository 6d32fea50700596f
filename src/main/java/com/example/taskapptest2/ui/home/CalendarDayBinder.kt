/*
 * Adapts the calendar's DayBinder: each day cell gets a DayViewContainer built from the
 * TaskListItemBinder's shared resources, and binding forwards the day to it.
 */
package com.example.taskapptest2.ui.home

import android.view.View
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.ui.DayBinder

class CalendarDayBinder (private val binder : TaskListItemBinder) :
    DayBinder<DayViewContainer> {

    /**
     * Called once per cell view, so every container holds the same task list, balloon and
     * inflater.
     */
    override fun create(view: View) : DayViewContainer =
        DayViewContainer(
            binder.fragment,
            binder.calendarTaskList,
            binder.addCalendarEventIcons,
            binder.calendarDayTasksBalloon,
            binder.inflater,
            binder.container, view
        )
    override fun bind(container : DayViewContainer, day: CalendarDay) {
        container.bind(day)
    }
}
