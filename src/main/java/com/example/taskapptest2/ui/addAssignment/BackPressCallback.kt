package com.example.taskapptest2.ui.addAssignment

import android.util.Log
import androidx.activity.OnBackPressedCallback

/**
 * enabled sets the initial enabled state. While it is enabled, back presses call navigateBack.
 */
class BackPressCallback(val navigateBack: () -> Unit, enabled: Boolean): OnBackPressedCallback(enabled) {
    override fun handleOnBackPressed() {
        Log.d("robin", "callback handleOnBackPressed")
        navigateBack.invoke()
    }
}
