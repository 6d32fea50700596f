/*
 * Models the kinds of rows a task list can hold: a task row built from an AssignmentAndTask, a
 * separator with a title and an optional count, and one shared header object. Because the class is
 * sealed, a `when` over TaskUiModel can cover every case.
 */
package com.example.taskapptest2.database

import java.time.LocalDate

sealed class TaskUiModel {
    class AssignmentAndTaskModel(
        val taskId: Int,
        val assignmentId: Int,
        val assignmentName: String,
        val taskName: String,
        val taskDueDate: LocalDate,
        val taskColorCode: Int,
        val isCompleted: Boolean,
    ) : TaskUiModel() {

        /**
         * Copies values out of the pair's task and assignment into plain fields for the list row.
         */
        constructor(
            assignmentAndTask: AssignmentAndTask
        ) : this(
            assignmentAndTask.task.taskId,
            assignmentAndTask.assignment.assignmentId,
            assignmentAndTask.assignment.assignmentName,
            assignmentAndTask.task.taskName,
            assignmentAndTask.task.dueDate,
            assignmentAndTask.task.colorCode,
            assignmentAndTask.task.isCompleted
        )
    }

    /**
     * The count is nullable, so a separator can have no count.
     */
    class SeparatorModel(val title: String, val count: Int?) : TaskUiModel()

    object HeaderModel: TaskUiModel()
}
