/*
 * Fills one recyclerview row from a task, taking the task at the shared taskIndex counter and then
 * advancing it, so repeated calls fill rows in list order. The highlight date, highlighted task id
 * and exists flag are Ref holders shared with other listeners such as the due-date reset listener.
 * Tapping a row's due date writes that task's date and id into them, redraws the calendar and
 * shows the snackbar. The counter must point at the first task before a binding pass begins.
 */
package com.example.taskapptest2.ui.addAssignment

import android.content.res.ColorStateList
import android.util.Log
import android.view.View
import com.example.taskapptest2.R
import com.example.taskapptest2.model.CalendarTask
import com.google.android.material.card.MaterialCardView
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.kizitonwose.calendarview.CalendarView
import java.time.LocalDate
import kotlin.jvm.internal.Ref

internal class TaskBinding(
    private val taskIndex: Ref.IntRef,
    private val calendarTaskList: ArrayList<CalendarTask>,
    private val highLightDate: Ref.ObjectRef<LocalDate>,
    private val highlightTaskId: Ref.IntRef,
    private val highLightDateExist: Ref.BooleanRef,
    private val calendarView: CalendarView,
    private val changeDueDateSnackBar: Snackbar)
    : (View) -> Unit {

    // Transforms recyclerview items.
    override fun invoke(currentView: View) {
        // The due-date field is found inside the card, and the task's colour tints the dot icon.
        val container = currentView.findViewById<MaterialCardView>(R.id.task_container)
        val layout = container.findViewById<TextInputLayout>(R.id.task_duedate_input_layout)
        val view = container.findViewById<TextInputEditText>(R.id.task_duedate_input_edittext)

        val dotIcon =
            container.findViewById<View>(R.id.calendar_dot_icon)

        // Both tags hold the id of the row's task. The click handler reads the row's tag.
        currentView.tag = calendarTaskList[taskIndex.element].taskId
        view.tag = calendarTaskList[taskIndex.element].taskId
        view.setText(calendarTaskList[taskIndex.element].taskDueDate.toString())
        // The field works as a button, so focusing it does not open the soft keyboard.
        view.setShowSoftInputOnFocus(false)
        dotIcon.backgroundTintList =
            ColorStateList.valueOf(calendarTaskList[taskIndex.element].taskColor)
        // In touch mode, the tap that first gives the field focus is passed on as a click.
        view.onFocusChangeListener = TaskDueDateFocusListener
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The row's tag is read instead of the counter, which has moved on by the time of
                // the click.
                val taskId = currentView.tag as Int

                // With no task holding this id, find gives null, indexOf gives -1 and the lookup
                // below throws.
                val task = calendarTaskList.find { it.taskId == taskId }
                val taskIndex = calendarTaskList.indexOf(task)
                highLightDate.element = calendarTaskList[taskIndex].taskDueDate
                highlightTaskId.element = taskId
                highLightDateExist.element = true
                calendarView.notifyCalendarChanged()
                changeDueDateSnackBar.show()
                Log.d(
                    "robin",
                    "Clicked on recyclerview item (taskIndex: ${taskId}, date: ${highLightDate.element}, title: ${calendarTaskList[taskIndex].taskName})"
                )
            }
        })
        // Calling this more times than the list has tasks makes the next call throw on the index.
        taskIndex.element += 1
    }
}
