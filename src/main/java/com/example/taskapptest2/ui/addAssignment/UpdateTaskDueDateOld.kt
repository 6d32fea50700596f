/*
 * Moves one task to a new due date in a list kept sorted by date, and tells the adapter how far
 * the task's row moved. It steps one neighbour at a time from the task's old position toward
 * earlier or later dates to find the target index, then sorts the list to match. The list and
 * adapter are shared with the caller, and the adapter is notified before the list is reordered.
 */
package com.example.taskapptest2.ui.addAssignment

import android.util.Log
import com.example.taskapptest2.TaskListStep4Adapter
import com.example.taskapptest2.model.CalendarTask
import java.time.LocalDate

/**
 * Function Used for updating task due date in step 4
 * */
class UpdateTaskDueDateOld (
    private val calendarTaskList: ArrayList<CalendarTask>,
    private val adapter: TaskListStep4Adapter): (Int, LocalDate) -> Unit {

    /**
     * An id that is not in the list gives index -1, and the lookup below throws.
     */
    override fun invoke(newTaskId: Int, newDate: LocalDate) {
        // localise the index of task we are changing
        var idx = calendarTaskList.indexOfFirst { it.taskId == newTaskId }
        // original position of the task, before it is moved
        val taskIndexPos = idx
        // test log
        val taskTest = calendarTaskList[idx]
        val oldDate = taskTest.taskDueDate
        var iterator = idx // used for break conditions

        Log.d("mats", "updateTaskDueDate($newTaskId) START")
        Log.d("mats", taskTest.toString())
        calendarTaskList.forEach {
            Log.d("mats", "${it.taskId}, ${it.taskDueDate}, ${it.taskName}")
        }

        calendarTaskList[idx].taskDueDate = newDate

        when{
            // Example: dates by index are days 1, 3, 5, 7 and the task at index 3 moves to day 2.
            // The walk passes days 5 and 3, stops at day 1, and idx ends at 1.
            newDate.isBefore(oldDate) -> {
                Log.d("mats", "newDate isBefore oldDate")
                run cond@{
                    // Bounded by index 0, so a task already first keeps its place.
                    while(iterator != 0) {
                        // Strict comparison stops at a neighbour with the same date, so the task
                        // lands after tasks with an equal date.
                        if(newDate.isBefore(calendarTaskList[iterator - 1].taskDueDate)){
                            idx--
                            Log.d("mats", "$newDate isBefore ${calendarTaskList[idx].taskDueDate} (id: ${calendarTaskList[idx].taskId}, title: ${calendarTaskList[idx].taskName})")
                        } else { break }
                        if(calendarTaskList[iterator - 1] == calendarTaskList.first()) {
                            Log.d("mats", "first - BREAK")
                            break
                        }
                        iterator--
                    }
                }
            }
            newDate.isAfter(oldDate) -> {
                Log.d("mats", "newDate isAfter oldDate")
                run cond@{
                    // Bounded by the last index, so a task that is already last keeps its place.
                    // When the old and new dates are equal, both branches are skipped.
                    while(iterator != calendarTaskList.lastIndex) {
                        if(newDate.isAfter(calendarTaskList[iterator + 1].taskDueDate)){
                            idx++
                            Log.d("mats", "$newDate isAfter ${calendarTaskList[idx].taskDueDate} (id: ${calendarTaskList[idx].taskId}, title: ${calendarTaskList[idx].taskName})")
                        } else { break }
                        iterator++

                    }
                }
            }
        }

        // updating the adapter
        if(taskIndexPos != idx){
            adapter.notifyItemMoved(taskIndexPos, idx)
            if(calendarTaskList.size > 1) calendarTaskList.sortWith(TaskDueDateComparator())
        }

        calendarTaskList.forEach {
            Log.d("mats", "${it.taskId}, ${it.taskDueDate}, ${it.taskName}")
        }
        Log.d("mats", "updateTaskDueDate($newTaskId) END")
    }
}
