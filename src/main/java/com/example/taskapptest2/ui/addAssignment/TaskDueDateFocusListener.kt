/*
 * In touch mode, a tap that gives the view focus is turned into a click, so one tap is enough.
 */
package com.example.taskapptest2.ui.addAssignment

import android.view.View

internal object TaskDueDateFocusListener: View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (v.isInTouchMode) {
            if (hasFocus) {
                v.performClick()
            }
        }
    }
}
