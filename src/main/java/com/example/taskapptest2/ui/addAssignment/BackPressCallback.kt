package com.example.taskapptest2.ui.addAssignment

import android.util.Log
import androidx.activity.OnBackPressedCallback

/**
 * callback sets the initial enabled state. While it is enabled, back presses call navigateBack.
 */
class BackPressCallback(val navigateBack: () -> Unit, callback: Boolean): OnBackPressedCallback(callback) {
    override fun handleOnBackPressed() {
        Log.d("robin", "callback handleOnBackPressed")
        navigateBack.invoke()
    }
}
