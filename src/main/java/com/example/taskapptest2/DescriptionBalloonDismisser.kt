/*
 * Callable on a view, which it ignores, that dismisses the description balloon only while it is
 * showing.
 */
package com.example.taskapptest2

import android.view.View
import com.skydoves.balloon.Balloon

class DescriptionBalloonDismisser(private val balloonPopupDescription: Balloon) : (View) -> Unit {

    override fun invoke(v: View) {
        if (balloonPopupDescription.isShowing) {
            balloonPopupDescription.dismiss()
        }
    }

}
