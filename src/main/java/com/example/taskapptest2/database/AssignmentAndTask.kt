/*
 * Room result type that pairs an Assignment row with the Task whose parentId equals its
 * assignmentId.
 */
package com.example.taskapptest2.database

import androidx.room.Embedded
import androidx.room.Relation

data class AssignmentAndTask(
    @Embedded val assignment: Assignment,
    @Relation(
        parentColumn = "assignmentId",
        entityColumn = "parentId"
    )
    val task: Task
)
