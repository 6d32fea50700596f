/*
 * Click listener that raises the shared flag telling its creator the permissions button was
 * pressed, then dismisses both balloons whether or not they are showing.
 */
package com.example.taskapptest2

import android.view.View
import com.skydoves.balloon.Balloon
import kotlin.jvm.internal.Ref

class PermissionsButtonClickListener(private val showPermissionsButtonClicked: Ref.BooleanRef,
                                     private val balloonPopupDescription: Balloon,
                                     private val balloonPopup: Balloon) : View.OnClickListener {

    override fun onClick(v: View?) {
        showPermissionsButtonClicked.element = true
        balloonPopupDescription.dismiss()
        balloonPopup.dismiss()
    }

}
