/*
 * Click listener that, on any click, shows the description balloon aligned below the other
 * balloon's content view.
 */
package com.example.taskapptest2

import android.view.View
import com.skydoves.balloon.Balloon

class BalloonAlignClickListener(private val balloonPopupDescription: Balloon,
                                private val balloonPopup: Balloon) : View.OnClickListener {

    override fun onClick(v: View?) {
        balloonPopupDescription.showAlignBottom(balloonPopup.getContentView())
    }

}
