/*
 * Touch callback that records touches inside a screen rectangle in a shared Ref, which its creator
 * reads, and dismisses the main balloon unless the description balloon is showing.
 */
package com.example.taskapptest2

import android.view.MotionEvent
import android.view.View
import com.skydoves.balloon.Balloon
import kotlin.jvm.internal.Ref

class FocusModeTouchHandler(private val fabWidthRange: IntRange, private val fabHeightRange: IntRange,
                       private val bottomFabClicked: Ref.BooleanRef, private val balloonPopupDescription: Balloon,
                       private val balloonPopup: Balloon) : (View, MotionEvent) -> Unit
{

    override fun invoke(view: View, motionEvent: MotionEvent) {
        // Dismiss any opened balloon tooltips when anything in focus mode is touched
        val x: Int = motionEvent.rawX.toInt()
        val y: Int = motionEvent.rawY.toInt()
        // Raw coordinates are absolute to the screen, so both ranges must be in screen pixels; the
        // flag is only ever set here, never cleared.
        if (x in fabWidthRange && y in fabHeightRange) {
            bottomFabClicked.element = true
        }
        if (!balloonPopupDescription.isShowing) {
            balloonPopup.dismiss()
        }
    }

}
