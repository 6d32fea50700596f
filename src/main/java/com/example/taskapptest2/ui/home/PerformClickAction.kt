/*
 * A dismiss listener that replays a click on the given view once the balloon has closed.
 */
package com.example.taskapptest2.ui.home

import android.view.View

class PerformClickAction(private val clickedView: View) : () -> Unit {
    override fun invoke() {
        clickedView.performClick()
    }
}
