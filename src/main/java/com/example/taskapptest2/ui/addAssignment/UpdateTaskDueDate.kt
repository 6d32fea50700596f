package com.example.taskapptest2.ui.addAssignment

import android.view.View
import com.example.taskapptest2.TaskListStep4Adapter
import com.example.taskapptest2.model.CalendarTask
import java.time.LocalDate

class UpdateTaskDueDate (
    private val calendarTaskList: ArrayList<CalendarTask>,
    private val adapter: TaskListStep4Adapter,
    private val root: View): (Int, LocalDate) -> Unit {

    /**
     * Taking positions before and after the sort lets the adapter get one move, and none when the
     * task keeps its place.
     */
    override fun invoke(newTaskId: Int, newDate: LocalDate) {
        // localise the index of task we are changing
        val idx = calendarTaskList.indexOfFirst { it.taskId == newTaskId }
        // update task duedate
        calendarTaskList[idx].taskDueDate = newDate
        // sort array
        if(calendarTaskList.size > 1) calendarTaskList.sortWith(TaskDueDateComparator())
        // localise the index again, in case array order has been changed
        val idxNew = calendarTaskList.indexOfFirst { it.taskId == newTaskId }
        // move the item in the adapter
        if(idx != idxNew) adapter.notifyItemMoved(idx, idxNew)
        // Drops focus from whichever child of root holds it once the date is applied.
        root.clearFocus()
    }
}
