package com.example.taskapptest2

/**
 * Holds the progress runnable only to reach its activity once the hold completes.
 */
class GiveUpFinishedRunnable(private val owner: GiveUpProgressRunnable) : Runnable {

    override fun run() {
        // After some time elapses, hide focus mode
        owner.activity.focusModeToggleOff()
    }

}
