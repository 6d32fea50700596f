/*
 * Feeds each emission of assignmentAndTaskList into the adapter; collectLatest cancels an
 * unfinished submitData when a newer value arrives.
 */
package com.example.taskapptest2.ui.home

import com.example.taskapptest2.TaskListHomeAdapter
import kotlinx.coroutines.flow.collectLatest

internal suspend fun HomeFragment.collectAssignmentTaskList(assignmentTaskListAdapter: TaskListHomeAdapter) {
    taskViewModel.assignmentAndTaskList.collectLatest {
        assignmentTaskListAdapter.submitData(it)
    }
}
