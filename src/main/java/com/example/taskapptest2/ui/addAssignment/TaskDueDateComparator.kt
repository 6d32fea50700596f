package com.example.taskapptest2.ui.addAssignment

import com.example.taskapptest2.model.CalendarTask

// Comparator for CalendarTask list by due date
/**
 * Ties return 0, so a stable sort keeps same-day tasks in list order.
 */
class TaskDueDateComparator: Comparator<CalendarTask> {
    override fun compare(t1: CalendarTask, t2: CalendarTask): Int {
        return compareValues(t1.taskDueDate, t2.taskDueDate)
    }
}
