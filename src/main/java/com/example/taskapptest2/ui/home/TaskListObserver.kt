package com.example.taskapptest2.ui.home

import android.annotation.SuppressLint
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import com.example.taskapptest2.R
import com.example.taskapptest2.database.AssignmentAndTask
import com.example.taskapptest2.model.CalendarTask
import com.kizitonwose.calendarview.CalendarView
import java.time.LocalDate
import kotlin.jvm.internal.Ref
import org.threeten.extra.YearWeek

class TaskListObserver(
    private val binder: TaskListItemBinder,
    private val bindedView: View,
    private val calendarView: CalendarView
) : Observer<List<AssignmentAndTask>> {

    @SuppressLint("NotifyDataSetChanged")
    override fun onChanged(assignmentsAndTasks: List<AssignmentAndTask>) {
        // Fresh refs on every emission, so a runnable posted earlier still holds its own counts.
        val remainingTaskCntThisWeek = Ref.IntRef()
        remainingTaskCntThisWeek.element = 0
        val completedTaskCntThisWeek = Ref.IntRef()
        completedTaskCntThisWeek.element = 0

        // Refilled from scratch, because each emission carries the full list.
        binder.calendarTaskList.clear()

        var earliestUpcomingDate: LocalDate? = null
        var upcomingDateTaskCnt = 0
        var upcomingDateOverdue = false

        // The first non-overdue date found is kept as the earliest, which is correct only if
        // assignmentsAndTasks is ordered by due date.
        for (assignmentAndTask in assignmentsAndTasks) {

            // Keep track of a task's date if it is not completed
            if (!assignmentAndTask.task.isCompleted)
                binder.calendarTaskList.add(
                    CalendarTask(
                        assignmentAndTask.task.taskId,
                        assignmentAndTask.task.taskName,
                        assignmentAndTask.task.dueDate,
                        assignmentAndTask.task.colorCode,
                        assignmentAndTask.assignment.assignmentName
                    )
                )
            // Find the information pertaining to the upcoming tasks section:
            // earliest due date of incomplete tasks and how many tasks have that date.
            if (!assignmentAndTask.task.isCompleted) {
                // Overdue tasks will be the reason for the upcoming task section.
                // If there are multiple overdue tasks on different dates, count all of them.
                if (assignmentAndTask.task.dueDate.isBefore(LocalDate.now())) {
                    // Every overdue task is counted whatever its date, and from then on no new
                    // earliest date is chosen.
                    upcomingDateTaskCnt += 1
                    upcomingDateOverdue = true
                    // If there are no overdue tasks, find the earliest date
                } else if (!upcomingDateOverdue && earliestUpcomingDate == null) {
                    earliestUpcomingDate = assignmentAndTask.task.dueDate
                    upcomingDateTaskCnt = 1
                    // Count how many on the date
                } else if (earliestUpcomingDate != null &&
                    assignmentAndTask.task.dueDate.isEqual(earliestUpcomingDate)
                ) {
                    upcomingDateTaskCnt += 1
                }
            }
            // Find current week progress data
            if (YearWeek.from(assignmentAndTask.task.dueDate) == YearWeek.now()) {
                if (assignmentAndTask.task.isCompleted)
                    completedTaskCntThisWeek.element += 1
                else
                    remainingTaskCntThisWeek.element += 1
            }
        }

        // Animate week progress layout to have length based on completed tasks this week
        val weekProgressLayout =
            bindedView.findViewById<LinearLayout>(R.id.week_progress_layout)
        // Run after the UI has been built, ensuring the row layout width is set
        weekProgressLayout.post(
            WeekProgressRunnable(
                completedTaskCntThisWeek,
                remainingTaskCntThisWeek,
                weekProgressLayout
            )
        )
        // Update the upcoming tasks layout (only if there are upcoming tasks)
        val upcomingTaskLayout = bindedView.findViewById<View>(R.id.upcoming_todo_layout)
        if (upcomingDateOverdue || earliestUpcomingDate != null) {
            // The date passed can be null when only overdue tasks were found.
            binder.setUpcomingTaskMessage.invoke(
                earliestUpcomingDate,
                upcomingDateTaskCnt,
                upcomingTaskLayout
            )
        } else {
            // With nothing pending, the message of an earlier emission is hidden again
            upcomingTaskLayout.visibility = View.GONE
        }
        // Recreate the calendar to append these markers
        calendarView.notifyCalendarChanged()
    }
}
