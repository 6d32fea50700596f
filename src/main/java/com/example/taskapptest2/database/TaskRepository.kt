/*
 * Builds the task list screen's data from two DAOs: simple queries and suspend calls pass straight
 * through, while a paged flow turns assignment/task rows into UI models split into sections. Each
 * page is mapped in order: its rows are counted into three LiveData counters, then two separator
 * passes run, then a header is added. The counters and the four separator flags are mutable state
 * shared by these passes and the add functions, and both are cleared whenever the pager builds a
 * new paging source. Separator labels carry whatever count has been gathered at the moment they
 * are inserted.
 */
package com.example.taskapptest2.database

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.TerminalSeparatorType
import androidx.paging.insertHeaderItem
import androidx.paging.insertSeparators
import androidx.paging.map
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import org.threeten.extra.YearWeek
import java.time.LocalDate

class TaskRepository(
    private val taskDao: TaskDao,
    private val assignmentDao: AssignmentDao
) {
    val allTasks = taskDao.getAll()

    val allAssignmentsAndTasks = assignmentDao.getAssignmentsAndTasks()

    /**
     * Running totals for the three sections. They are read back by both separator passes and by
     * the add functions for their labels.
     */
    val weekTaskCnt: MutableLiveData<Int> = MutableLiveData<Int>().apply { value = 0 }

    val upcomingTaskCnt: MutableLiveData<Int> = MutableLiveData<Int>().apply { value = 0 }

    val completedTaskCnt: MutableLiveData<Int> = MutableLiveData<Int>().apply { value = 0 }

    /**
     * Records which separators the first pass emitted since the last reset, so the second pass
     * only adds what is still missing.
     */
    var noTasksSeparatorExists: Boolean = false
    var weekSeparatorExists: Boolean = false
    var upcomingSeparatorExists: Boolean = false
    var completedSeparatorExists: Boolean = false

    /**
     * Runs inside pagingSourceFactory, so each new paging source, such as one created after
     * invalidation, counts from zero. Without it, totals would pile up across reloads.
     */
    private fun resetSeparatorValues() {
        noTasksSeparatorExists = false
        weekSeparatorExists = false
        upcomingSeparatorExists = false
        completedSeparatorExists = false

        weekTaskCnt.value = 0
        upcomingTaskCnt.value = 0
        completedTaskCnt.value = 0
    }

    /**
     * Page size 60 with placeholders; every stage below works per page, so counts grow as further
     * pages load.
     */
    val allAssignmentsAndTasksPagedList: Flow<PagingData<TaskUiModel>> =
        Pager(
            PagingConfig(pageSize = 60, enablePlaceholders = true),
            pagingSourceFactory = {
                resetSeparatorValues()
                assignmentDao.getAssignmentsAndTasksPagedList()
            }
        ).flow
            .map {
                // Count the tasks of each section while wrapping them
                it.map { task ->
                    if (task.task.isCompleted) {
                        // Completed wins over any date. An open task due in the current or an
                        // earlier ISO week counts as this week, so a task overdue from last week
                        // lands there. Only open tasks in later weeks count as upcoming.
                        completedTaskCnt.value = completedTaskCnt.value!! + 1
                    } else if (YearWeek.from(task.task.dueDate).compareTo(YearWeek.now()) <= 0) {
                        weekTaskCnt.value = weekTaskCnt.value!! + 1
                    } else {
                        upcomingTaskCnt.value = upcomingTaskCnt.value!! + 1
                    }

                    TaskUiModel.AssignmentAndTaskModel(task)
                }
            }
            .map {
                it.insertSeparators { before, after ->
                    if (weekTaskCnt.value == 0 &&
                        upcomingTaskCnt.value == 0 &&
                        completedTaskCnt.value == 0
                    ) {
                        // If nothing has been counted yet, every slot gets the No tasks separator.
                        return@insertSeparators addNoTasksSeparator()
                    }

                    // A null before is the start of the list. It opens with This week when such
                    // tasks exist, otherwise with Upcoming.
                    if (before == null) {
                        if (weekTaskCnt.value != 0) {
                            return@insertSeparators addWeekSeparator()
                        } else {
                            return@insertSeparators addUpcomingSeparator()
                        }
                    } else if (after == null) {
                        // At the end of the list, Completed is appended only while the completed
                        // count is zero.
                        if (completedTaskCnt.value == 0) {
                            return@insertSeparators addCompletedSeparator()
                        }
                    } else if (YearWeek.from(before.taskDueDate)
                        .compareTo(YearWeek.now()) <= 0 &&
                        YearWeek.from(after.taskDueDate)
                        .compareTo(YearWeek.now()) > 0 &&
                        !after.isCompleted
                    ) {
                        // Marks the boundary between a row due this week or earlier and an open
                        // row due in a later week.
                        return@insertSeparators addUpcomingSeparator()
                    } else if (!before.isCompleted && after.isCompleted) {
                        // Marks the boundary where an open row is followed by a completed one.
                        return@insertSeparators addCompletedSeparator()
                    }

                    return@insertSeparators null
                }
            }
            .map {
                // Second pass fills gaps left by the first, unless No tasks was emitted. It is
                // checked against the flags rather than the counts.
                it.insertSeparators { before, after ->
                    if (!noTasksSeparatorExists && (
                                !weekSeparatorExists ||
                                        !upcomingSeparatorExists ||
                                        !completedSeparatorExists
                                )
                    ) {
                        if (!weekSeparatorExists && before == null) {
                            return@insertSeparators addWeekSeparator()
                        } else if (!upcomingSeparatorExists && before is TaskUiModel.AssignmentAndTaskModel && after is TaskUiModel.SeparatorModel) {
                            return@insertSeparators addUpcomingSeparator()
                        } else if (!completedSeparatorExists && before is TaskUiModel.SeparatorModel && after is TaskUiModel.AssignmentAndTaskModel && after.isCompleted) {
                            Log.d(
                                "devtag",
                                "add completed separator from EXTRA function 1"
                            )
                            return@insertSeparators addCompletedSeparator()
                        }
                    }
                    return@insertSeparators null
                }
            }
            .map {
                // Puts the header above the first item. SOURCE_COMPLETE lets it show once the
                // paging source reaches its start, without waiting for a remote mediator.
                it.insertHeaderItem(
                    TerminalSeparatorType.SOURCE_COMPLETE,
                    TaskUiModel.HeaderModel
                )
            }

    /**
     * Each add function sets its flag before returning, which is how the second pass knows the
     * separator exists.
     */
    internal fun addNoTasksSeparator(): TaskUiModel.SeparatorModel {
        noTasksSeparatorExists = true
        return TaskUiModel.SeparatorModel("No tasks", 0)
    }

    internal fun addWeekSeparator(): TaskUiModel.SeparatorModel {
        weekSeparatorExists = true
        return TaskUiModel.SeparatorModel("This week", weekTaskCnt.value)
    }

    internal fun addUpcomingSeparator(): TaskUiModel.SeparatorModel {
        upcomingSeparatorExists = true
        return TaskUiModel.SeparatorModel("Upcoming", upcomingTaskCnt.value)
    }

    internal fun addCompletedSeparator(): TaskUiModel.SeparatorModel {
        completedSeparatorExists = true
        return TaskUiModel.SeparatorModel("Completed", completedTaskCnt.value)
    }

    /**
     * The suspend functions below forward directly to the DAOs and add no logic of their own.
     */
    suspend fun insertTask(task: List<Task>) = taskDao.insert(task)

    suspend fun insertAssignment(assignment: Assignment) =
        assignmentDao.insert(assignment)

    suspend fun getAssignmentById(id: Int) = assignmentDao.getAssignmentById(id)

    suspend fun deleteAssignment(assignment: Assignment) = assignmentDao.delete(assignment)

    suspend fun deleteTask(task: Task) = taskDao.delete(task)

    suspend fun deleteTaskById(taskId: Int) = taskDao.deleteTaskById(taskId)

    suspend fun setCompleted(
        isCompleted: Boolean,
        taskId: Int
    ) = taskDao.setCompleted(isCompleted, taskId)

    suspend fun updateTask(
        taskId: Int,
        taskName: String,
        taskDueDate: LocalDate
    ) = taskDao.updateTask(taskId, taskName, taskDueDate)
}
