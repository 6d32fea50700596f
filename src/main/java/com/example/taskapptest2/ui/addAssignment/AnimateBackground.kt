/*
 * Briefly flashes the background of the view's task_item_container from fromColor to toColor over
 * 100 ms. If animateOpacity is set, it also fades the whole view toward 20% opacity as that flash
 * starts. When the flash ends and animateOut is set, it hands the colors back, swapped, to
 * AnimateBackgroundReset so the background returns to its starting color. The durationOut and
 * delayOut values are not used by the flash itself; they only configure that return fade.
 */
package com.example.taskapptest2.ui.addAssignment

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.animation.AnimatorListenerAdapter
import android.widget.LinearLayout

import com.example.taskapptest2.R

internal object AnimateBackground {

    operator fun invoke(
        viewParent: View,
        fromColor: Int,
        toColor: Int,
        durationOut: Long,
        delayOut: Long,
        animateOpacity: Boolean = true,
        animateOut: Boolean = true
    ) {

        // The container is looked up once here; the update listener below repaints that same view
        // on every frame.
        val taskContainer = viewParent.findViewById<LinearLayout>(R.id.task_item_container)

        val colorAnimator = ValueAnimator.ofObject(ArgbEvaluator(), fromColor, toColor)

        colorAnimator.apply {
            duration = 100
            interpolator = AccelerateInterpolator()
            addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animator: ValueAnimator) {
                    // ArgbEvaluator blends each channel separately, so the value is always a
                    // packed color Int that lies between the two colors.
                    taskContainer.setBackgroundColor(colorAnimator.animatedValue as Int)
                }
            })
            addListener(
                object : AnimatorListenerAdapter() {

                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)

                        // Dropping this listener as soon as it fires means the return fade is
                        // scheduled only once, even if the animator were started again.
                        animation.removeListener(this)

                        // Fade back from the highlight color to the original one
                        if (animateOut)
                            // The colors are swapped here: the highlight becomes the start and the
                            // original color the end, so the background finishes where it began.
                            AnimateBackgroundReset(
                                viewParent,
                                toColor,
                                fromColor,
                                durationOut,
                                delayOut,
                                animateOpacity
                            )
                    }
                }
            )

            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {

                    if (animateOpacity)
                        // A ViewPropertyAnimator starts on its own at the next frame, so setting
                        // its duration of 250 ms inside also is enough. The alpha of 0.2 stays in
                        // place unless the return fade runs with animateOpacity set.
                        viewParent.animate().alpha(0.2f).setInterpolator(DecelerateInterpolator())
                            .also { valueAnimator ->
                                valueAnimator.duration = 250
                            }
                }
                override fun onAnimationRepeat(animator: Animator) {}
                override fun onAnimationEnd(animation: Animator) {}
                override fun onAnimationCancel(animator: Animator) {}
            })

        }.start()
    }
}
