/*
 * Clears the due-date highlight: on click it sets the shared highlight date back to today, marks
 * that no highlight exists, removes focus from the root view and redraws the calendar with that
 * state.
 */
package com.example.taskapptest2.ui.addAssignment

import android.view.View
import com.kizitonwose.calendarview.CalendarView
import java.time.LocalDate
import kotlin.jvm.internal.Ref

internal class ChangeDueDateClickListener(
    private val highLightDate: Ref.ObjectRef<LocalDate>,
    private val highLightDateExist: Ref.BooleanRef,
    private val root: View,
    private val calendarView: CalendarView
) : View.OnClickListener {

    override fun onClick(view: View?) {
        highLightDate.element = LocalDate.now()
        highLightDateExist.element = false
        root.clearFocus()
        calendarView.notifyCalendarChanged()
    }
}
