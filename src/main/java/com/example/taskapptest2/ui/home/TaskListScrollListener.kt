package com.example.taskapptest2.ui.home

import android.view.View

// This listener will disable/enable the upper tab layout when scrolling
class TaskListScrollListener(private val binder: TaskListItemBinder, private val bindedView: View) : View.OnScrollChangeListener {
    override fun onScrollChange(v: View?,
                                         scrollX: Int,
                                         scrollY: Int,
                                         oldScrollX: Int,
                                         oldScrollY: Int) {
        // Skipped while an animation runs, so a scroll mid-animation cannot start the opposite
        // one.
        if (!binder.tabLayoutAnimationInProgress.element) {
            // If the tab layout is not visible and we have scrolled below 300 px...
            if (binder.taskTabLayout.visibility != View.VISIBLE && bindedView.bottom < 300) {
                // Show tab layout
                binder.animateTabLayout(true)
                // ...else if the tab layout is visible and we scroll above 300 px...
            } else if (binder.taskTabLayout.visibility == View.VISIBLE &&
                bindedView.bottom > 300
            ) {
                // Hide tab layout
                binder.animateTabLayout(false)
            }
        }
    }
}
