package com.example.taskapptest2

import android.animation.ValueAnimator
import com.google.android.material.bottomappbar.BottomAppBar

// Listener for adding the bottom navigation bar to view by sliding it
class ShowBottomNavigationBarListener(private val bottomNavBar: BottomAppBar) :
    ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animator: ValueAnimator) {
        // The cast assumes the animator was built with float values, and an int animator would
        // throw here.
        val animatedValue = animator.animatedValue as Float
        bottomNavBar.translationY = animatedValue
    }
}
