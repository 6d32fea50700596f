/*
 * Holds one task's id, name, color, assignment title and changeable due date.
 */
package com.example.taskapptest2.model

import java.time.LocalDate

data class CalendarTask(
    val taskId: Int,
    val taskName: String,
    var taskDueDate: LocalDate,
    val taskColor: Int,
    val assignmentTitle: String = ""
)
