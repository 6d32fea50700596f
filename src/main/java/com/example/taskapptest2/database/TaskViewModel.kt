/*
 * Connects the UI to TaskRepository. The init block gets both DAOs from AppDatabase.getInstance,
 * builds the repository, and stores the repository's LiveData and paging Flow once, so observers
 * read those same streams. Each write method launches a coroutine in viewModelScope on
 * Dispatchers.IO and returns its Job, and that Job is cancelled when the ViewModel is cleared.
 * insertAssignment reports its result through lastInsertedAssignmentId.
 */
package com.example.taskapptest2.database

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow

class TaskViewModel(application: Application) : AndroidViewModel(application) {

    private val repository: TaskRepository
    val allTasks: LiveData<List<Task>>
    val allAssignmentsAndTasks: LiveData<List<AssignmentAndTask>>
    val assignmentAndTaskList: Flow<PagingData<TaskUiModel>>
    val weekTaskCnt: LiveData<Int>
    val upcomingTaskCnt: LiveData<Int>
    val completedTaskCnt: LiveData<Int>
    /**
     * Holds the id that insertAssignment returned. It is mutable so the IO coroutine can post to
     * it.
     */
    val lastInsertedAssignmentId = MutableLiveData<Long>()

    init {
        // Both DAOs come from getInstance called with the same application and viewModelScope.
        val taskDao = AppDatabase.getInstance(application, viewModelScope).taskDao()
        val assignmentDao = AppDatabase.getInstance(application, viewModelScope).assignmentDao()
        repository = TaskRepository(taskDao, assignmentDao)
        allTasks = repository.allTasks
        allAssignmentsAndTasks = repository.allAssignmentsAndTasks
        assignmentAndTaskList = repository.allAssignmentsAndTasksPagedList
        weekTaskCnt = repository.weekTaskCnt
        upcomingTaskCnt = repository.upcomingTaskCnt
        completedTaskCnt = repository.completedTaskCnt
    }

    /**
     * postValue is used because this runs off the main thread. If several posts happen before the
     * main thread runs, observers may only see the last id.
     */
    fun insertAssignment(assignment: Assignment) = viewModelScope.launch(Dispatchers.IO) {
        val id = repository.insertAssignment(assignment)
        lastInsertedAssignmentId.postValue(id)
    }

    fun insertTask(task: List<Task>) = viewModelScope.launch(Dispatchers.IO) {
        repository.insertTask(task)
    }

    fun deleteAssignment(assignment: Assignment) = viewModelScope.launch(Dispatchers.IO) {
        repository.deleteAssignment(assignment)
    }

    fun deleteTask(task: Task) = viewModelScope.launch(Dispatchers.IO) {
        repository.deleteTask(task)
    }

    fun deleteTaskById(taskId: Int) = viewModelScope.launch(Dispatchers.IO) {
        repository.deleteTaskById(taskId)
    }

    /**
     * Unlike the write methods, this is not launched on IO here and runs in the caller's coroutine
     * context.
     */
    suspend fun getAssignmentById(id: Int): Assignment? {
        return repository.getAssignmentById(id)
    }

    /**
     * The argument order is the completion flag first, then the task id, which matches the DAO's
     * setCompleted.
     */
    fun setTaskCompleted(completed: Boolean, taskId: Int) = viewModelScope.launch(Dispatchers.IO) {
        repository.setCompleted(completed, taskId)
    }

    /**
     * Sets the name and the due date together. The other columns of the task are left as they are.
     */
    fun updateTask(taskId: Int, taskName: String, taskDueDate: LocalDate) = viewModelScope.launch(Dispatchers.IO) {
        repository.updateTask(taskId, taskName, taskDueDate)
    }
}
