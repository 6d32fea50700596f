/*
 * Animates a RecyclerView's background from colorWhite to colorPrimaryDark over 250 ms, with an
 * easing that speeds up as it goes. It is exposed as a no-argument function that the step-four
 * fragment can call or hand on. The colors are resolved from the fragment's context on each call,
 * so the fragment must be attached when it runs, or requireContext throws. The dark end color
 * remains afterward, since nothing here sets it back.
 */
package com.example.taskapptest2.ui.addAssignment

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.view.animation.AccelerateInterpolator
import android.animation.AnimatorListenerAdapter

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.example.taskapptest2.R

internal class RecyclerBackgroundAnimation(
    private val fragment: AddAssignmentStep4Fragment,
    private val recyclerView: RecyclerView
) : () -> Unit {

    override operator fun invoke() {

        val startColor = ContextCompat.getColor(fragment.requireContext(), R.color.colorWhite)
        val endColor = ContextCompat.getColor(fragment.requireContext(), R.color.colorPrimaryDark)

        val colorAnimator = ValueAnimator.ofObject(
            ArgbEvaluator(),
            startColor,
            endColor
        )

        colorAnimator.apply {
            duration = 250
            interpolator = AccelerateInterpolator()
            addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animator: ValueAnimator) {
                    // Each frame paints the blended color, so the list shifts gradually rather
                    // than jumping to the end color.
                    recyclerView.setBackgroundColor(colorAnimator.animatedValue as Int)
                }
            })
            addListener(
                object : AnimatorListenerAdapter() {

                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)

                        // This end listener only removes itself; the animator is built anew on
                        // each call and is not reused.
                        animation.removeListener(this)
                    }
                }
            )
        }.start()
    }
}
