/*
 * Fades the background of task_item_container from fromColor to toColor over durationOut ms, after
 * waiting delayOut ms. If animateOpacity is set, it brings the whole view back to full opacity
 * over 400 ms when that fade begins. AnimateBackground calls it with its colors swapped to undo
 * its highlight, but it works alone as well.
 */
package com.example.taskapptest2.ui.addAssignment

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.widget.LinearLayout

import com.example.taskapptest2.R

internal object AnimateBackgroundReset {

    operator fun invoke(
        viewParent: View,
        fromColor: Int,
        toColor: Int,
        durationOut: Long,
        delayOut: Long,
        animateOpacity: Boolean = true
    ) {

        val taskContainer = viewParent.findViewById<LinearLayout>(R.id.task_item_container)

        val colorAnimator = ValueAnimator.ofObject(ArgbEvaluator(), fromColor, toColor)
        colorAnimator.apply {
            // The start delay also holds back onAnimationStart, so the opacity restore waits the
            // same delayOut as the color change.
            startDelay = delayOut
            duration = durationOut
            interpolator = AccelerateInterpolator()
            addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animator: ValueAnimator) {
                    taskContainer.setBackgroundColor(colorAnimator.animatedValue as Int)
                }
            })
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {

                    if (animateOpacity)
                        // Alpha 1 undoes the 0.2 that AnimateBackground sets, so the view is fully
                        // opaque again once the fade settles.
                        viewParent.animate().alpha(1f).setInterpolator(AccelerateDecelerateInterpolator())
                            .also { valueAnimator ->
                                valueAnimator.duration = 400
                            }
                }
                override fun onAnimationRepeat(animator: Animator) {}
                override fun onAnimationEnd(animator: Animator) {}
                override fun onAnimationCancel(animator: Animator) {}
            })
        }.start()
    }
}
