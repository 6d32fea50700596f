/*
 * Runnable that, when run, moves the given StepView to step index 3 with animation.
 */
package com.example.taskapptest2.ui.addAssignment

import com.shuhart.stepview.StepView

internal class GoToStepRunnable(private val stepView: StepView) : Runnable {

    override fun run() {
        stepView.go(3, true)
    }

}
