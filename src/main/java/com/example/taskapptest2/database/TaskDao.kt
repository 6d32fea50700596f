/*
 * Defines the Room queries for task_table. One query returns all rows as LiveData, and the rest
 * insert a batch, delete rows, or update a single row by taskId. Every write is a suspend
 * function, so it must be called from a coroutine.
 */
package com.example.taskapptest2.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import java.time.LocalDate

@Dao
interface TaskDao {
    @Query("SELECT * FROM task_table")
    fun getAll(): LiveData<List<Task>>

    /**
     * With IGNORE, a row whose key already exists is skipped and the rest of the batch is still
     * inserted.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(tasks: List<Task>)

    @Query("DELETE FROM task_table")
    suspend fun deleteAll()

    /**
     * Room matches the row to delete by the primary key of the given Task.
     */
    @Delete
    suspend fun delete(task: Task)

    @Query("UPDATE task_table SET isCompleted = :isCompleted WHERE taskId = :id")
    suspend fun setCompleted(isCompleted: Boolean, id: Int)

    @Query("UPDATE task_table SET taskName = :taskName, dueDate = :taskDueDate WHERE taskId = :id")
    suspend fun updateTask(id: Int, taskName: String, taskDueDate: LocalDate)

    @Query("DELETE FROM task_table WHERE taskId = :taskId")
    suspend fun deleteTaskById(taskId: Int)
 }
