/*
 * Shows a full-screen overlay window over other apps, holding a timer label, a return button and a
 * progress bar. Calling show() removes any earlier copy, starts a short countdown that drives the
 * progress bar, and adds the view through a lazily fetched WindowManager. The return button, or
 * ten taps on the timer text, relaunches MainActivity and makes the progress bar visible so the
 * countdown shows. The public flags let callers tell a normal return from a forced one and know
 * whether the window is attached.
 */
package com.example.taskapptest2

import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Build
import android.os.CountDownTimer
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.google.android.material.progressindicator.LinearProgressIndicator

class FloatingWindow(private val context: Context) {
    private val windowView: View = LayoutInflater.from(context).inflate(R.layout.floating_window_layout, null)

    private val timerText: AppCompatTextView = windowView.findViewById(R.id.timer_text)
    private val returnButton: AppCompatButton = windowView.findViewById(R.id.return_button)
    private val progressIndicator: LinearProgressIndicator = windowView.findViewById(R.id.progress_indicator)

    private var windowManager: WindowManager? = null
    private var layoutParams: WindowManager.LayoutParams

    private var currentProgress = 0
    private var delayInMillis: Long = 4500
    var isReturningToApp = false
    var isShowing = false
    private var timerTextClickCount = 0
    var isForceClosing = false

    /**
     * Fetches the system WindowManager on first use and then reuses the cached instance.
     */
    private fun getWindowManager(): WindowManager? {
        // Lazy initialization of windowManager
        if (windowManager == null) {
            windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        }
        return windowManager
    }

    fun startDelayTimer() {
        // Runs for delayInMillis (4500 ms) and ticks about every 800 ms; onFinish does nothing.
        val timer = object : CountDownTimer(delayInMillis, 800) {
            override fun onTick(millisUntilFinished: Long) {
                // Example: with 900 ms left, (5000 - 900) / 4500 * 100 = 91.1, so the progress
                // becomes 91.
                currentProgress = ((5000.0 - millisUntilFinished) / delayInMillis * 100).toInt()
                // The bar is updated only after returnToApp has made it visible; earlier ticks
                // just update currentProgress.
                if (progressIndicator.visibility == View.VISIBLE)
                    progressIndicator.setProgressCompat(currentProgress, true)
            }
            override fun onFinish() { }
        }
        timer.start()
    }

    fun show() {
        if (context.canDrawOverlays) {
            // Detaches a window still on screen first, so the same view is not added twice.
            close()
            startDelayTimer()

            // Resets the tap counter and force flag so each showing starts fresh.
            timerTextClickCount = 0
            isForceClosing = false
            isShowing = true

            getWindowManager()?.addView(windowView, layoutParams)
        }
    }

    fun close() {
        // The isShowing guard keeps removeViewImmediate from running on a view that is not
        // attached.
        if (isShowing) {
            progressIndicator.visibility = View.GONE
            currentProgress = 0
            progressIndicator.setProgress(currentProgress)
            getWindowManager()?.removeViewImmediate(windowView)
            isShowing = false
        }
    }

    fun returnToApp() {
        progressIndicator.visibility = View.VISIBLE

        isReturningToApp = true
        val intent = Intent(context, MainActivity::class.java)
        // NEW_TASK is needed because the context may not be an activity; the MAIN action and
        // LAUNCHER category match the app's launch entry.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = Intent.ACTION_MAIN
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        ContextCompat.startActivity(context, intent, null)
    }

    fun setTimerText(formattedText: String) {
        timerText.text = formattedText
    }

    init {
        progressIndicator.visibility = View.GONE
        returnButton.setOnClickListener { returnToApp() }
        timerText.setOnClickListener {
            // Only the exact tenth tap matches, so later taps do nothing until show() resets the
            // count.
            when (++timerTextClickCount) {
                10 -> {
                    isForceClosing = true
                    returnToApp()
                }
            }
        }

        layoutParams = WindowManager.LayoutParams().apply {
            format = PixelFormat.TRANSLUCENT
            // With NOT_FOCUSABLE, key input goes to the window behind the overlay;
            // LAYOUT_IN_SCREEN lets the overlay cover the full screen.
            flags = (
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                )
            // Uses TYPE_APPLICATION_OVERLAY on Android O and later, and TYPE_TOAST on older
            // versions.
            type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_TOAST

            gravity = Gravity.CENTER
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }
}
