/*
 * Room access to assignment_table. Both list queries sort by finalDueDate and return
 * AssignmentAndTask rows, one as observable LiveData and one as a PagingSource for paging.
 */
package com.example.taskapptest2.database

import androidx.lifecycle.LiveData
import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface AssignmentDao {
    /**
     * With IGNORE, a conflicting row is not written and the call returns -1; otherwise it returns
     * the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(assignment: Assignment): Long

    @Delete
    suspend fun delete(assignment: Assignment)

    /**
     * Task rows go with their assignments through the CASCADE foreign key on parentId.
     */
    @Query("DELETE FROM assignment_table")
    suspend fun deleteAll()

    @Query("SELECT * from assignment_table ORDER BY finalDueDate")
    fun getAssignmentsAndTasks(): LiveData<List<AssignmentAndTask>>

    @Query("SELECT * from assignment_table ORDER BY finalDueDate")
    fun getAssignmentsAndTasksPagedList(): PagingSource<Int, AssignmentAndTask>

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM assignment_table WHERE assignmentId=:id")
    suspend fun getAssignmentById(id: Int): Assignment?
}
