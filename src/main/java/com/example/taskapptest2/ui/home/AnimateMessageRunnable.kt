/*
 * Wraps animateMessageBox on a stored view as a Runnable so it can run later.
 */
package com.example.taskapptest2.ui.home

import android.view.View

internal class AnimateMessageRunnable(
    private val messageBinder: UpcomingMessageBinder,
    private val layoutView: View
) : Runnable {
    override fun run() {
        messageBinder.animateMessageBox(layoutView)
    }
}
