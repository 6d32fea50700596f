/*
 * Handles a click on a calendar day in one of two modes set on the shared day binder. When a task
 * is marked for moving, the click moves that task to the day in the view's tag, updates its row's
 * date field and clears the mark. Otherwise it highlights the list rows whose tasks fall due on
 * the clicked day.
 */
package com.example.taskapptest2.ui.addAssignment

import android.view.View
import androidx.core.view.get
import com.example.taskapptest2.R
import com.google.android.material.textfield.TextInputEditText
import com.kizitonwose.calendarview.model.CalendarDay
import java.time.LocalDate

/**
 * Click listener for changing tasks due date
 * */
class DayClickListener(var dayBinder: CalendarDayBinder, var day: CalendarDay) : View.OnClickListener {

    override fun onClick(view: View) {
        if(dayBinder.highLightDateExist.element){
            // LocalDate.parse reads the tag as an ISO date, so the tag must hold a string in that
            // form.
            var newDate = LocalDate.parse(view.tag.toString())
            dayBinder.updateTaskDueDate(dayBinder.highlightTaskId.element, newDate)

            for (i in 0 until dayBinder.recyclerView.childCount)
            {
                // Child tags hold task ids, as the cast below shows.
                if(dayBinder.recyclerView[i].tag == dayBinder.highlightTaskId.element) {
                    // chosen tasks due date is changed -> chosen tasks new due date is newDate
                    dayBinder.recyclerView[i].findViewById<TextInputEditText>(R.id.task_duedate_input_edittext).setText(newDate.toString())
                    // Only the first row with the task's id is updated.
                    break
                }
            }
            // Setting the date to today, the id to -1 and the flag to false ends move mode, so the
            // next click highlights instead.
            dayBinder.highLightDate.element = LocalDate.now()
            dayBinder.highlightTaskId.element = -1
            dayBinder.highLightDateExist.element = false
            dayBinder.changeDueDateSnackBar.dismiss()
            dayBinder.calendarView.notifyCalendarChanged()

        } else{
            val taskDueDateMatch = dayBinder.calendarTaskList.any{ it.taskDueDate == day.date}
            if(taskDueDateMatch)
            {
                var recyclerViewTaskIndexMatch: ArrayList<Int> = arrayListOf()

                // collect all recyclerview children whose task due date matches the selected calendar date
                for (i in 0 until dayBinder.recyclerView.childCount)
                {
                    // Each row's tag must be an Int, or this cast throws.
                    val taskId = dayBinder.recyclerView[i].tag as Int
                    // A task whose id is not found, or whose date differs, gives null and is
                    // skipped.
                    val taskTemp = dayBinder.calendarTaskList.find{it.taskId == taskId}.takeIf { it?.taskDueDate == day.date }
                    if(taskTemp != null){
                        recyclerViewTaskIndexMatch.add(i)
                    }
                }
                dayBinder.highlightRecyclerViewChildren(recyclerViewTaskIndexMatch, true, false, true)
            }
        }
    }
}
