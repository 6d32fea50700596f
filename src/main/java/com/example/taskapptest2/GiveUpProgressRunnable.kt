package com.example.taskapptest2

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.google.android.material.progressindicator.LinearProgressIndicator
import kotlin.jvm.internal.Ref

/**
 * Shares its counters through Ref holders, so the touch code and this runnable see the same
 * pressed state and remaining time. It reschedules itself every 100 ms.
 */
class GiveUpProgressRunnable(val activity: MainActivity, private val giveUpButtonIsPressedDown: Ref.BooleanRef,
                             private val holdTimeRemainingInMillis: Ref.IntRef, private val giveUpProgressbar: LinearProgressIndicator,
                             private val holdDescriptionTextView: TextView,
                             private val giveUpHoldTime: Int, private val giveUpProgressHandler: Handler) : Runnable {

    override fun run() {

        // Depending on whether button is being held down, adjust the hold time counter
        if (giveUpButtonIsPressedDown.element) {
            // Example from 1000 ms: steps of 100 down to 500, then 80 down to 260, 60 down to 80,
            // and 20 down to 0.
            holdTimeRemainingInMillis.element -= when (holdTimeRemainingInMillis.element) {
                in 301..500 -> 80 // Default speed
                in 101..300 -> 60
                in 1..100 -> 20 // Slower to conclude hold smoothly
                else -> 100 // Start quickly
            }
            if (holdTimeRemainingInMillis.element <= 0) {
                holdTimeRemainingInMillis.element = 0
                // This goes on its own main-looper Handler, so removing callbacks from
                // giveUpProgressHandler does not cancel it. It runs 400 ms after the counter
                // reaches 0.
                val handler = Handler(Looper.getMainLooper())
                handler.postDelayed(GiveUpFinishedRunnable(this), 400)
            }
            // Show the give up progress bar if necessary
            if (giveUpProgressbar.visibility != View.VISIBLE) {
                giveUpProgressbar.show()
                holdDescriptionTextView.setTextColorRes(R.color.colorWhite)
            }
        } else if (!giveUpButtonIsPressedDown.element) {
            // Releasing refills 300 ms per tick, clamped so the counter never exceeds
            // giveUpHoldTime.
            holdTimeRemainingInMillis.element += 300
            if (holdTimeRemainingInMillis.element > giveUpHoldTime) {
                holdTimeRemainingInMillis.element = giveUpHoldTime
            }
            // Hide the give up progress bar if necessary
            if (giveUpProgressbar.visibility == View.VISIBLE && holdTimeRemainingInMillis.element == giveUpHoldTime) {
                giveUpProgressbar.hide()
                holdDescriptionTextView.setTextColorRes(R.color.colorMediumGray)
            }
        }
        // Now that the hold time remaining has been adjusted, animate the progress bar
        giveUpProgressbar.setProgress(giveUpHoldTime - holdTimeRemainingInMillis.element, true)

        // If the hold time remaining is neither used up nor returned to default
        if (holdTimeRemainingInMillis.element in 1 until giveUpHoldTime) {
            // Check again in 0.1 seconds
            giveUpProgressHandler.postDelayed(this, 100)
        }
    }

}
