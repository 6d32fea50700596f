/*
 * Room entity for assignment_table, holding each assignment's name and final due date.
 */
package com.example.taskapptest2.database

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.time.LocalDate

@Entity(tableName = "assignment_table")
data class Assignment (
    val assignmentName: String,
    val finalDueDate: LocalDate
){
    /**
     * Left at 0 so Room assigns the key on insert; being outside the constructor, it is not part
     * of equals or hashCode.
     */
    @PrimaryKey(autoGenerate = true)
    var assignmentId: Int = 0
}
