package com.example.taskapptest2.ui.addAssignment

import com.example.taskapptest2.model.CalendarTask
import kotlin.comparisons.compareValues

// Comparator for CalendarTask list by due date
class TaskDueDateComparator<T> : Comparator<T> {
    override fun compare(left: T, right: T): Int {
        // Both sides are cast, so a non-CalendarTask throws ClassCastException; compareValues
        // orders a null due date before any non-null one.
        return compareValues((left as CalendarTask).taskDueDate, (right as CalendarTask).taskDueDate)
    }
}
