/*
 * A dismiss listener that does nothing, used to clear an earlier listener on the balloon.
 */
package com.example.taskapptest2.ui.home

object EmptyBalloonDismissAction : () -> Unit {
    override fun invoke() {}
}
