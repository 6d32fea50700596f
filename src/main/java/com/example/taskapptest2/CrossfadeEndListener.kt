package com.example.taskapptest2

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class CrossfadeEndListener(private val viewOut: View) : AnimatorListenerAdapter() {

    // Set our faded view to gone when crossfade animation ends
    override fun onAnimationEnd(animation: Animator) {
        viewOut.visibility = View.GONE
    }
    
}
