/*
 * Shows weekly completion in a progress bar and two labels, with completed plus ongoing as the
 * total.
 */
package com.example.taskapptest2.ui.home

import android.view.View
import android.widget.TextView
import com.example.taskapptest2.R
import com.google.android.material.progressindicator.LinearProgressIndicator

internal object WeekProgressBinder : (Int, Int, View) -> Unit {
    override fun invoke(completedCnt: Int, ongoingCnt: Int, layoutView: View) {
        val progressBar: LinearProgressIndicator = layoutView.findViewById(R.id.week_progress_bar)
        val progressCountTextCompleted: TextView = layoutView.findViewById(R.id.week_progress_count_text_completed)
        val progressCountTextOngoing: TextView = layoutView.findViewById(R.id.week_progress_count_text_remaining)
        // Example: 3 completed and 2 ongoing show "3" and " / 5" and fill the bar to 3 of 5.
        val maxValue = completedCnt + ongoingCnt
        val maxValueString = " / $maxValue"
        progressCountTextCompleted.text = completedCnt.toString()
        progressCountTextOngoing.text = maxValueString
        progressBar.max = maxValue
        // The true flag animates the change to the new progress.
        progressBar.setProgress(completedCnt, true)
    }
}
