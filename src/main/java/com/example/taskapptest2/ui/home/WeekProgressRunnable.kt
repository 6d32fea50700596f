/*
 * Deferred step that reads both counters when it runs, not when posted, and hands them with the
 * layout to a new WeekProgressBinder.
 */
package com.example.taskapptest2.ui.home

import android.widget.LinearLayout
import kotlin.jvm.internal.Ref

class WeekProgressRunnable(
    private val completedTaskCntThisWeek: Ref.IntRef,
    private val remainingTaskCntThisWeek: Ref.IntRef,
    private val weekProgressLayout: LinearLayout)
    : Runnable {
    override fun run() {
        WeekProgressBinder(
            completedTaskCntThisWeek.element,
            remainingTaskCntThisWeek.element,
            weekProgressLayout
        )
    }
}
