/*
 * Reveals a hidden message box by growing its height from zero to its measured content height
 * while fading it in and widening its bottom margin, then shrinks a background overlay to zero
 * width while sliding and fading in the message text. Both ValueAnimators start together, but the
 * overlay one waits 200 ms and runs 500 ms, so it ends at 700 ms, after the 400 ms box animation.
 * The end listeners leave the final state in place: the box height goes back to wrap-content and
 * the overlay is hidden.
 */
package com.example.taskapptest2.ui.home

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.example.taskapptest2.R
import com.example.taskapptest2.dpToPx

class AnimateMessageBoxLambda(private val fragment: HomeFragment) : (View) -> Unit {
    override fun invoke(parentView: View) {
        // Only a hidden box is animated, so a call while it is already showing does nothing.
        if (parentView.isVisible) return

        val fromDistance = 0
        // Alpha is zeroed before the view becomes visible so it does not flash at full opacity
        // before the first frame.
        parentView.alpha = 0f
        parentView.isVisible = true
        val upcomingTextView = parentView.findViewById<TextView>(R.id.upcoming_todo_text)
        upcomingTextView.alpha = 0f
        val backgroundOverlay = parentView.findViewById<LinearLayout>(R.id.background_overlay)
        val imageLp = backgroundOverlay.layoutParams
        // Measuring with the current width fixed and the height unbounded gives the content height
        // that the box animates toward.
        parentView.measure(
            View.MeasureSpec.makeMeasureSpec(parentView.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val layoutParams = parentView.layoutParams
        val animator: ValueAnimator = ValueAnimator.ofInt(fromDistance, parentView.measuredHeight)

        animator.duration = 400
        animator.interpolator = DecelerateInterpolator()

        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
                val convertedDist = 18.dpToPx(parentView.context) * valueAnimator.getAnimatedFraction()
                layoutParams.height = valueAnimator.getAnimatedValue() as Int
                (layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = convertedDist.toInt()
                parentView.setLayoutParams(layoutParams)
                parentView.setAlpha(valueAnimator.getAnimatedFraction())
            }
        })
        // shrink the background overlay while sliding and fading in the message text
        val animatorOverlay = ValueAnimator.ofInt(backgroundOverlay.measuredWidth, 0)
        animatorOverlay.startDelay = 200
        animatorOverlay.duration = 500
        animatorOverlay.interpolator = DecelerateInterpolator()
        animatorOverlay.addUpdateListener { valueAnimator ->
            imageLp.width = valueAnimator.animatedValue as Int
            backgroundOverlay.layoutParams = imageLp
            val convertedDist =
                (-8).dpToPx(parentView.context) * -(valueAnimator.animatedFraction)

            // The offset equals dpToPx(-8) times (1 - fraction), so the text starts offset by
            // dpToPx(-8) and reaches 0 at the end.
            upcomingTextView.translationX = (-8).dpToPx(parentView.context) + convertedDist
            upcomingTextView.alpha = valueAnimator.animatedFraction
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {}

            override fun onAnimationEnd(animator: Animator) {
                // Restoring wrap-content drops the fixed pixel height, so the box can resize with
                // its content later.
                layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
                parentView.layoutParams = layoutParams
            }

            override fun onAnimationCancel(animator: Animator) {}

            override fun onAnimationRepeat(animator: Animator) {}
        })

        animatorOverlay.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {}

            override fun onAnimationEnd(animator: Animator) {
                backgroundOverlay.isVisible = false
            }

            override fun onAnimationCancel(animator: Animator) {}

            override fun onAnimationRepeat(animator: Animator) {}
        })

        animator.start()
        animatorOverlay.start()

    }
}
