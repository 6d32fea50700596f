package com.example.taskapptest2.database

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey
import java.time.LocalDate

/**
 * parentId must match an existing assignmentId, or the insert fails the foreign key check.
 */
@Entity(
    tableName = "task_table",
    foreignKeys = [ForeignKey(
        entity = Assignment::class,
        parentColumns = ["assignmentId"],
        childColumns = ["parentId"],

        onDelete = ForeignKey.CASCADE //Rows from task_table are deleted if their corresponding row in assignment_table is deleted
    )]
)
data class    Task (
    val parentId : Int,
    val taskName : String,
    val dueDate : LocalDate,
    val colorCode : Int, //Int data type to store the color
    val isCompleted : Boolean = false
){
    /**
     * Left at 0, Room assigns an id on insert. Outside the constructor, so equals and copy ignore
     * it.
     */
    @PrimaryKey(autoGenerate = true)
    var taskId : Int = 0
}
