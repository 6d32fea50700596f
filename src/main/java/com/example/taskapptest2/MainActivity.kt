package com.example.taskapptest2

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import androidx.navigation.ui.navigateUp

import com.airbnb.lottie.LottieAnimationView
import com.example.taskapptest2.database.TaskViewModel
import com.example.taskapptest2.ui.home.HomeViewModel
import com.google.android.material.bottomappbar.BottomAppBar
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.google.android.material.switchmaterial.SwitchMaterial
import com.shawnlin.numberpicker.NumberPicker
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation
import com.skydoves.balloon.BalloonSizeSpec

import java.util.Locale

class MainActivity : AppCompatActivity(), ConfirmNavigateHomeDialogFragment.ConfirmDialogListener, LifecycleObserver {

    private lateinit var appBarConfiguration: AppBarConfiguration
    private lateinit var mNotificationManager: NotificationManager
    private val focusModeNotificationChannelId = "0"
    private var focusModeNotificationBuilder: NotificationCompat.Builder? = null
    var focusModeSelectedDuration: Long = 0

    private var focusTimerRunning = false

    // focus mode status will be 0: off, 1: setup, 2: timer running
    var focusModeStatus = if (focusTimerRunning) 2 else 0
    private lateinit var homeViewModel: HomeViewModel
    private lateinit var taskViewModel: TaskViewModel
    private lateinit var balloonPermissionsPopup: Balloon
    private lateinit var balloonConfirmGiveUp: Balloon

    private var permissionsWindowIsShowing = false

    private lateinit var bottomNavigationFab: ExtendedFloatingActionButton

    var bottomNavigationIsVisible = true
    var bottomNavigationIsAnimating = false
    var bottomNavigationFabIsVisible = true

    var defaultNavHostFragmentBottomPadding = 0

    private lateinit var floatingWindow: FloatingWindow

    // triggered when the activity is created
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Create notification channel if running Android O (8+)
        createNotificationChannel()

        setContentView(R.layout.activity_main)
        floatingWindow = FloatingWindow(applicationContext)

        // Registering here makes onAppBackgrounded and onAppForegrounded receive the app-wide
        // ON_STOP and ON_START events. An app already in the foreground delivers ON_START at once,
        // so the floating window must exist by now.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        homeViewModel = ViewModelProvider(this).get(HomeViewModel::class.java)
        taskViewModel = ViewModelProvider(this).get(TaskViewModel::class.java)

        // gets the User's name from shared preferences if it exists
        val preferences: SharedPreferences = applicationContext.getSharedPreferences("MyPref", Context.MODE_PRIVATE)
        val restoredText = preferences.getString("key_user_name", null)

        // sets the user name
        if (restoredText == null) {
            // User has never entered their name before, prompt them for it
            val firstTimeUserDialogFragment = FirstTimeUserDialogFragment()
            // The dialog cannot be cancelled, so the user has to enter a name before
            // "key_user_name" is stored.
            firstTimeUserDialogFragment.setCancelable(false)
            val handler = Handler(Looper.getMainLooper())
            // Posting with a delay of 0 defers the dialog until after onCreate returns and the
            // fragment manager has finished its first setup. A dialog restored after a
            // configuration change is already there and is not shown twice.
            handler.postDelayed({ if (supportFragmentManager.findFragmentByTag("dialog") == null)
                firstTimeUserDialogFragment.show(supportFragmentManager, "dialog") }, 0)
        } else {
            homeViewModel.setUserName(restoredText)
        }

        val container: CoordinatorLayout = findViewById(R.id.bottom_navigation_container)
        val navView: BottomNavigationView = findViewById(R.id.bottom_navigation_view)
        bottomNavigationFab = findViewById(R.id.bottom_navigation_action_button)
        val navHostFragment: FragmentContainerView = findViewById(R.id.nav_host_fragment)

        defaultNavHostFragmentBottomPadding = navHostFragment.paddingBottom

        val navController = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).findNavController()

        NavigationUI.setupWithNavController(navView, navController)
        // The bottom navigation's destinations are the top-level ones for navigating up
        appBarConfiguration = AppBarConfiguration(navView.menu)

        navController.addOnDestinationChangedListener { _, destination, _ ->
            if (destination.id == R.id.nav_home && !bottomNavigationIsVisible) {
                // show the bottom navigation again when returning home
                showBottomNavigationBar()
            }

        }

        navView.setOnNavigationItemSelectedListener { item ->
            NavigationUI.onNavDestinationSelected(item, navController)
        }
        // reselecting the current item does nothing
        navView.setOnNavigationItemReselectedListener { }

        // setup the popup balloon shown above the bottom navigation FAB if any permissions are missing.
        balloonPermissionsPopup = Balloon.Builder(this)
            .setArrowSize(16)
            .setHeight(BalloonSizeSpec.WRAP) // depending on content height
            .setWidthRatio(1.0f) // takes up 100% of screen width
            .setLayout(R.layout.permissions_required_window)
            .setIsVisibleOverlay(true)
            .setOverlayColorResource(R.color.colorTransparentBlack70)
            .setCornerRadius(16f)
            .setElevation(6)
            .setPadding(16)
            .setMarginBottom(12)
            .setDismissWhenTouchOutside(false)
            .setDismissWhenOverlayClicked(false)
            .setBackgroundColorResource(R.color.colorWhite)
            .setArrowColorResource(R.color.colorWhite)
            .setBalloonAnimation(BalloonAnimation.CIRCULAR)
            .build()

        // balloon popup for the 'are you sure?' confirmation to give up Focus Mode.
        balloonConfirmGiveUp = Balloon.Builder(this)
            .setArrowSize(16)
            .setWidth(300)
            .setHeight(BalloonSizeSpec.WRAP) // depending on content height
            .setLayout(R.layout.focus_mode_give_up_window)
            .setIsVisibleOverlay(true)
            .setOverlayColorResource(R.color.colorTransparentBlack70)
            .setCornerRadius(16f)
            .setElevation(6)
            .setDismissWhenTouchOutside(false)
            .setDismissWhenOverlayClicked(false)
            .setBackgroundColorResource(R.color.colorWhite)
            .setArrowColorResource(R.color.colorWhite)
            .setBalloonAnimation(BalloonAnimation.CIRCULAR)
            .build()

        // setup button click listener for setting up/on/off for Focus Mode.
        bottomNavigationFab.setOnClickListener {
            Log.d("mats", "fab Click! Status: $focusModeStatus")
            // Every fab state requires both permissions. Without them, every click opens the
            // permissions window instead.
            if (isNotificationServiceEnabled() && canDrawOverlays) {
                when (focusModeStatus) {

                    0 -> { // Off
                        // setup balloon popup for the Focus Mode setup.
                        showFocusModeSetup()
                    }
                    1 -> { // Setup
                        // toggle focus mode on, with selected focus time.
                        focusModeToggleOn(focusModeSelectedDuration)
                    }
                    2 -> { // On
                        // ask for confirmation before giving up the focus timer.
                        focusModeGiveUpConfirmation()
                    }
                }

            } else { // if permissions are missing:
                showPermissionsWindow()
            }
        }
    }

    private fun showFocusModeSetup() {
        // While setup is already open (status 1), this call does nothing. That avoids stacking
        // setup balloons, for example when the permissions window is dismissed.
        if (focusModeStatus != 1) {

            var bottomFabClicked = false
            // The fab is located at these coords on the screen
            val topLeft = Point(bottomNavigationFab.screenLocation.x, bottomNavigationFab.screenLocation.y)
            val xLocationBottomFab: IntRange = topLeft.x .. (topLeft.x + bottomNavigationFab.width)
            val yLocationBottomFab: IntRange = topLeft.y .. (topLeft.y + bottomNavigationFab.height)
            val fabAnchorPoint = Point(
                topLeft.x,
                topLeft.y - dpToPx(24, this)
            )

            // This balloon is the Focus Mode setup balloon that lets the user choose how long to focus for.
            // Pressing the fab while it is showing turns Focus Mode on with the chosen duration.
            val focusModeSetupBalloon = Balloon.Builder(this)
                .setArrowSize(10)
                .setWidth(280)
                .setHeight(BalloonSizeSpec.WRAP) // depending on content height
                .setLayout(R.layout.focus_mode_settings_window)
                .setIsVisibleOverlay(true)
                .setOverlayColorResource(R.color.colorTransparentBlack70)
                .setCornerRadius(16f)
                .setElevation(6)
                .setDismissWhenTouchOutside(false)
                .setDismissWhenOverlayClicked(false)
                .setBackgroundColorResource(R.color.colorWhite)
                .setArrowColorResource(R.color.colorWhite)
                .setBalloonAnimation(BalloonAnimation.CIRCULAR)
                .build()

            // set the View of the Focus Mode Setup popup Balloon
            val titleText = focusModeSetupBalloon.getContentView().findViewById<TextView>(R.id.title_text)
            val layoutParamsTitleText = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            titleText.layoutParams = layoutParamsTitleText

            // setup the values of the NumberPicker for the Focus Mode Setup Balloon
            val numberPicker = focusModeSetupBalloon.getContentView().findViewById<NumberPicker>(R.id.number_picker)
            val displayedValuesNumberPicker = arrayOf(
                "10 min", "15 min", "20 min", "25 min", "30 min", "35 min",
                "40 min", "45 min", "50 min", "55 min", "60 min", "65 min",
                "70 min", "75 min", "80 min", "85 min", "90 min", "95 min",
                "100 min", "105 min", "110 min", "115 min", "120 min"
            )
            numberPicker.minValue = 1
            // The range 1..23 has exactly 23 positions, one for each entry in displayedValues.
            // Change the array and the bounds together, or the labels and the duration formula in
            // the listener will disagree.
            numberPicker.maxValue = 23
            numberPicker.displayedValues = displayedValuesNumberPicker
            numberPicker.value = 2
            // make sure focusModeSelectedDuration has the correct value
            focusModeSelectedDuration = ((numberPicker.value + 1) * 5 * 60 * 1000).toLong()
            // sets up the numberpicker value update listener. updates focusModeSelectedDuration upon change
            numberPicker.setOnValueChangedListener { _, _, newVal ->
                focusModeSelectedDuration = ((newVal + 1) * 5 * 60 * 1000).toLong()
            }

            // setup the "show info" button in the Focus Mode Setup Balloon
            val showInfoButton = focusModeSetupBalloon.getContentView().findViewById<MaterialButton>(R.id.info_button)

            // This balloon is the info popup, triggered by pressing the 'i' icon in the Focus Mode setup balloon.
            val infoWindowBalloon = Balloon.Builder(this)
                .setIsVisibleArrow(false)
                .setHeight(BalloonSizeSpec.WRAP) // depending on content height
                .setWidth(280)
                .setLayout(R.layout.focus_mode_info_window)
                .setCornerRadius(16f)
                .setElevation(6)
                .setPadding(16)
                .setMarginBottom(0)
                .setDismissWhenTouchOutside(true)
                .setDismissWhenClicked(true)
                .setBackgroundColorResource(R.color.colorWhite)
                .setArrowColorResource(R.color.colorWhite)
                .setBalloonAnimation(BalloonAnimation.CIRCULAR)
                .build()

            // set up the "use the apps in focus mode" button
            val showPermissionsWindowButton = infoWindowBalloon.getContentView().findViewById<MaterialButton>(R.id.show_permissions_button)
            var showPermissionsButtonClicked = false
            showPermissionsWindowButton.setOnClickListener {
                showPermissionsButtonClicked = true
                infoWindowBalloon.dismiss()
                focusModeSetupBalloon.dismiss()
            }

            // pressing outside the Focus Mode Setup Balloon dismisses the setup, remembering whether the fab was pressed
            focusModeSetupBalloon.setOnBalloonOutsideTouchListener { _, event ->
                if (event.rawX.toInt() in xLocationBottomFab && event.rawY.toInt() in yLocationBottomFab) {
                    bottomFabClicked = true
                }
                infoWindowBalloon.dismiss()
                focusModeSetupBalloon.dismiss()
            }

            // pressing on the Focus Mode Setup Balloon dismisses the info balloon
            focusModeSetupBalloon.setOnBalloonClickListener { infoWindowBalloon.dismiss() }

            focusModeSetupBalloon.setOnBalloonDismissListener {
                when {
                    bottomFabClicked -> {
                        // the fab was pressed during setup, trigger its click to turn Focus Mode on
                        bottomNavigationFab.performClick()
                    }
                    showPermissionsButtonClicked -> {
                        // Use the Apps button pressed, show the permissions window
                        showPermissionsWindow()
                    }
                    else -> {
                        // Focus Mode not turned on and dismissed normally, return to focusModeStatus 0
                        focusModeToggleOff()
                    }
                }
            }

            // show info popup balloon
            showInfoButton.setOnClickListener {
                infoWindowBalloon.showAlignTop(focusModeSetupBalloon.getContentView())
            }

            // show the setup balloon above the fab
            focusModeSetupBalloon.showAlignTop(bottomNavigationFab, 0, dpToPx(8, this))

            // Make the fab green while setting up Focus Mode.
            bottomNavigationFab.backgroundTintList = getColorStateList(R.color.colorSuccessGreen)

            // The status is set after the balloon is shown, so the guard at the top of this method
            // stops a second setup balloon while this one is open.
            focusModeStatus = 1
        }
    }

    fun updateCountDownText(millisRemaining: Long) {

        // For example, 905000 ms is 905 s, which formats as 15:05. Durations over 99 minutes print
        // three minute digits, such as 120:00.
        val minutes = (millisRemaining / 1000) / 60
        val seconds = (millisRemaining / 1000) % 60
        val timeLeftFormatted = String.format(
            Locale.getDefault(),
            "%02d:%02d", minutes, seconds
        )

        bottomNavigationFab.text = timeLeftFormatted
        floatingWindow.setTimerText(timeLeftFormatted)

        // update the timer text inside the 'give up'-confirmation balloon popup
        val timerText = balloonConfirmGiveUp.getContentView().findViewById<TextView>(R.id.timer_text)
        timerText.text = timeLeftFormatted

        focusModeNotificationBuilder?.setContentText("Time left: $timeLeftFormatted")
        // The maximum is the full chosen duration and the current value is the time remaining, so
        // the bar empties as time runs down. At most 120 min is 7200000 ms, which fits in an Int.
        focusModeNotificationBuilder?.setProgress(focusModeSelectedDuration.toInt(), millisRemaining.toInt(), false)
        // The !! relies on createFocusModeTimerNotification having stored a builder.
        // focusModeToggleOn starts the timer before creating that notification. The first onTick
        // is only delivered after the current main-thread pass returns, so the notification
        // already exists when this line first runs.
        mNotificationManager.notify(1, focusModeNotificationBuilder!!.build())

    }

    private fun startFocusModeTimer(focusDurationInMillis: Long) {
        Log.d("mats", "timer started")
        // starts the timer, input = millisec
        focusTimerRunning = true
        object : CountDownTimer(focusDurationInMillis, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // This check depends on focusModeToggleOn setting focusModeStatus to 2 in the same
                // main-thread pass that calls start(). If the status were set later, the first
                // tick would see a value other than 2 and cancel the timer at once. After a
                // toggle-off, the timer lives at most one more tick, about 1 s, before it cancels
                // itself here.
                if (focusModeStatus == 2) { // if we are still on
                    updateCountDownText(millisUntilFinished)
                } else {
                    cancel()
                    return
                }
            }

            override fun onFinish() {
                Log.d("mats", "timer onFinish")
                // setFocusModeFinished runs while focusTimerRunning is still true. Because of
                // that, focusModeToggleOff still restores the interruption filter. Clearing the
                // flag before this call would leave notifications silenced.
                setFocusModeFinished()
                focusTimerRunning = false
            }
        }.start()
    }

    private fun focusModeToggleOn(focusDurationInMillis: Long) {
        Log.d("mats", "focusModeToggleOn() status: $focusModeStatus")
        // setup was complete, turn on Focus Mode with the chosen timer.
        if (focusModeStatus != 1) return

        // turn fab from green to blue
        bottomNavigationFab.backgroundTintList = getColorStateList(R.color.colorPrimary)

        // refresh fab icon
        bottomNavigationFab.icon =  ContextCompat.getDrawable(this, R.drawable.ic_twotone_hourglass_bottom_24)

        // start the focus mode timer of the chosen duration.
        if (this.isNotificationServiceEnabled() && canDrawOverlays) {
            startFocusModeTimer(focusDurationInMillis)
            extendFab()

            // cancels all previous notifications
            mNotificationManager.cancelAll()

            createFocusModeTimerNotification()

            // silence all notifications except alarms
            mNotificationManager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALARMS)
            focusModeStatus = 2 // 2: Focus Mode on
        }
    }

    fun focusModeToggleOff() {
        Log.d("mats", "focusModeToggleOff()")
        // Focus Mode has been turned off.

        // update the status to 'off'
        focusModeStatus = 0

        // cancel the Focus Mode timer countdown notification
        mNotificationManager.cancel(1)

        // dismiss the 'give up timer'-confirmation balloon popup
        if (balloonConfirmGiveUp.isShowing) {
            balloonConfirmGiveUp.dismiss()
        }

        // close the floating window
        if (floatingWindow.isShowing) {
            floatingWindow.close()
        }

        // Cancel the filter of notifications
        if (isNotificationServiceEnabled() && focusTimerRunning) {
            mNotificationManager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALL)
        }
        // a given-up timer cancels itself on its next tick without reaching onFinish
        focusTimerRunning = false

        // shrink the FAB to it's default size
        shrinkFab()

        // reset the fab button
        bottomNavigationFab.backgroundTintList = getColorStateList(R.color.colorPrimary)

        // refresh fab icon
        bottomNavigationFab.icon =  ContextCompat.getDrawable(this, R.drawable.ic_twotone_hourglass_bottom_24)
    }

    private fun extendFab() {
        // An empty label is replaced with "00:00" so the extended fab has text to show before the
        // first tick.
        if (bottomNavigationFab.text.isNullOrEmpty()) {
            bottomNavigationFab.text = "00:00"
        }

        bottomNavigationFab.extend()
    }

    private fun shrinkFab() {
        bottomNavigationFab.shrink()
    }


    private fun focusModeGiveUpConfirmation() {
        var gaveUp = false
        val linearProgressIndicator = balloonConfirmGiveUp.getContentView().findViewById<LinearProgressIndicator>(R.id.linear_progress_view)
        // The balloon is reused across confirmations, so its progress is cleared each time it is
        // shown.
        linearProgressIndicator.progress = 0


        // reset the color of the 'hold to give up' description text
        val descriptionText = balloonConfirmGiveUp.getContentView().findViewById<TextView>(R.id.hold_description_text)
        descriptionText.setTextColorRes(R.color.colorMediumGray) // textColor

        // The fab is located at these coords on the screen
        val topLeft = Point(bottomNavigationFab.screenLocation.x, bottomNavigationFab.screenLocation.y)
        val xLocationBottomFab: IntRange = topLeft.x .. (topLeft.x + bottomNavigationFab.width)
        val yLocationBottomFab: IntRange = topLeft.y .. (topLeft.y + bottomNavigationFab.height)

        // shrink the fab and make it red to indicate that you are about to give up.
        shrinkFab()
        // The fab is shrunk and turned red so it reads as the hold target while the confirmation
        // is open.
        bottomNavigationFab.backgroundTintList = getColorStateList(R.color.colorRed)
        bottomNavigationFab.icon = ContextCompat.getDrawable(this, R.drawable.ic_baseline_hourglass_disabled_24)

        // used to keep track of the progress of the 'hold to give up' button
        val giveUpHoldTime = linearProgressIndicator.max
        // progress equal to giveUpHoldTime means "not holding". The touch listener relies on this
        // to decide whether to start the runnable.
        var progress = giveUpHoldTime

        // handler for 'hold to give up' progress
        val handler = Handler(Looper.getMainLooper())
        val giveUpProgressRunnable = object : Runnable {
            override fun run() {
                if (gaveUp) {
                    progress -= 10
                    // progress counts down from the indicator's max in steps of 10, one step every
                    // 10 ms. The bar therefore fills at 1 unit per ms. For example, a max of 1000
                    // takes 100 steps, about 1 s of holding, before focusModeToggleOff runs.
                    linearProgressIndicator.progress = giveUpHoldTime - progress
                    if (progress <= 0) {
                        // held long enough: give up Focus Mode
                        focusModeToggleOff()
                    } else {
                        handler.postDelayed(this, 10)
                    }
                } else {
                    // released too early: reset the progress and highlight the description
                    progress = giveUpHoldTime
                    linearProgressIndicator.progress = 0
                    descriptionText.setTextColorRes(R.color.colorRed)
                }
            }
        }

        // releasing the fab stops the 'give up' progress and resets its color.
        balloonConfirmGiveUp.setOnBalloonOverlayClickListener {
            // A touch on the overlay counts as releasing the hold. The running runnable sees
            // gaveUp == false on its next step, resets the bar and turns the description red.
            gaveUp = false // in case it has been 'held'
            bottomNavigationFab.backgroundTintList = getColorStateList(R.color.colorRed)
        }

        balloonConfirmGiveUp.setOnBalloonOutsideTouchListener { _, event ->

            if (event.rawX.toInt() in xLocationBottomFab && event.rawY.toInt() in yLocationBottomFab) {
                // pressed down on the give up button

                gaveUp = true      // set the 'give up' state to true
                // make the give up button darker red while it is held
                bottomNavigationFab.backgroundTintList = getColorStateList(R.color.colorDarkRed)
                // The runnable is only posted while progress is still at its full value, meaning
                // no hold is in progress. Pressing again mid-hold therefore does not stack a
                // second runnable that would double the fill speed.
                if (progress == giveUpHoldTime) {
                    handler.post(giveUpProgressRunnable) // run the 'hold to give up' progress.
                }
            } else {
                // pressed a different location outside the balloon, dismiss the balloon
                balloonConfirmGiveUp.dismiss()
            }
        }

        balloonConfirmGiveUp.setOnBalloonDismissListener {
            if (focusModeStatus == 2) { // still on, show the Focus Mode progress
                extendFab()
            } else {
                shrinkFab()
            }
            // reset the fab button
            bottomNavigationFab.backgroundTintList = getColorStateList(R.color.colorPrimary)

            // refresh fab icon
            bottomNavigationFab.icon =  ContextCompat.getDrawable(this, R.drawable.ic_twotone_hourglass_bottom_24)
            if (!bottomNavigationIsVisible) {
                val navController = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).findNavController()
                // When the bottom bar is hidden and the user is not on home, the fab is slid away
                // again once the confirmation closes.
                if (navController.currentDestination == null || navController.currentDestination!!.id != R.id.nav_home) {
                    hideBottomFab()
                }
            }

        }

        // add a short delay before showing the balloon to avoid catching the down event that triggered the fab
        Handler(Looper.getMainLooper()).postDelayed({
            if (!balloonConfirmGiveUp.isShowing) {
                balloonConfirmGiveUp.showAlignTop(bottomNavigationFab, 0, dpToPx(6, this))
            }
        }, 200)
    }

    private fun showGiveUpTooltip() {
        if (balloonConfirmGiveUp.isShowing) {
            return
        }

        if (!bottomNavigationFabIsVisible) {
            showBottomFab()
            if (!bottomNavigationIsVisible) {
                // if the bottom navigation is hidden: hide the fab again after a while
                Handler(Looper.getMainLooper()).postDelayed({
                    // The fab is hidden again after 6 s only if it is still visible and the
                    // give-up confirmation has not been opened in the meantime.
                    if (!balloonConfirmGiveUp.isShowing && bottomNavigationFabIsVisible) {
                        hideBottomFab()
                    }
                }, 6000)
            }
        }

        val balloonPopup = Balloon.Builder(this)
            .setArrowSize(12)
            .setHeight(BalloonSizeSpec.WRAP) // depending on content height
            .setWidth(BalloonSizeSpec.WRAP) // depending on content width
            .setLayout(R.layout.focus_mode_small_tooltip_give_up)
            .setElevation(6)
            .setCornerRadius(8f)
            .setAutoDismissDuration(3000)
            .setFocusable(false)
            .setBackgroundColorResource(R.color.colorDarkGrayBlue)
            .setBalloonAnimation(BalloonAnimation.FADE)
            .build()

        // add a small delay so the fab can animate in first
        Handler(Looper.getMainLooper()).postDelayed({ balloonPopup.showAlignTop(bottomNavigationFab) }, 300)
    }

    private fun setFocusModeFinished() {
        Log.d("mats", "setFocusModeFinished()")
        // turn Focus Mode off
        focusModeToggleOff()

        // start focus mode finished notification.
        createFocusModeFinishedNotification()

        // shrink the fab to its default size
        shrinkFab()
        // The fab is brought back first so the completion balloon has a visible anchor. The 500 ms
        // delay below gives its 300 ms slide time to finish.
        if (!bottomNavigationFabIsVisible) {
            showBottomFab()
        }

        // balloon popup view
        val balloonFinishedPopup = Balloon.Builder(this)
            .setArrowSize(18)
            .setIsStatusBarVisible(false)
            .setHeight(BalloonSizeSpec.WRAP) // depending on content height
            .setWidthRatio(1.0f) // takes up 100% of screen width
            .setLayout(R.layout.focus_mode_completed_window)
            .setIsVisibleOverlay(true)
            .setOverlayColorResource(R.color.colorTransparentBlack70)
            .setElevation(6)
            .setMarginLeft(12)
            .setMarginRight(12)
            .setMarginBottom(6)
            .setDismissWhenTouchOutside(true)
            .setDismissWhenClicked(true)
            .setBackgroundColorResource(android.R.color.transparent)
            .setArrowColorResource(R.color.colorAccent)
            .setBalloonAnimation(BalloonAnimation.CIRCULAR)
            .build()

        balloonFinishedPopup.setOnBalloonDismissListener {
            // reset the fab button
            bottomNavigationFab.backgroundTintList = getColorStateList(R.color.colorPrimary)

            // refresh fab icon
            bottomNavigationFab.icon =  ContextCompat.getDrawable(this, R.drawable.ic_twotone_hourglass_bottom_24)
            // The fab only shows temporarily for the popup. It slides away again if the bottom bar
            // was hidden.
            if (!bottomNavigationIsVisible) {
                hideBottomFab()
            }
        }

        // update the duration text
        val durationText = balloonFinishedPopup.getContentView().findViewById<TextView>(R.id.duration_text)
        // focusModeSelectedDuration is in ms, so for example 900000 / 60 / 1000 = 15 minutes.
        // Integer division drops any leftover seconds.
        val durationString: String = (focusModeSelectedDuration / 60 / 1000).toString()
        durationText.text = durationString

        // show the balloon popup after a slight time delay to give the fab time to animate in
        Handler(Looper.getMainLooper()).postDelayed({
            // show the popup near the fab
            Log.d("mats", "showing finish balloon!")
            balloonFinishedPopup.showAlignTop(bottomNavigationFab)
            bottomNavigationFab.backgroundTintList = getColorStateList(R.color.colorSuccessGreen)
            bottomNavigationFab.icon = ContextCompat.getDrawable(this, R.drawable.ic_baseline_check_24)
        }, 500)
    }

    private fun showPermissionsWindow() {
        Log.d("mats", "showPermissionsWindow()")
        // set the focus mode status to 'off'
        focusModeStatus = 0

        val switchNotifications =
            balloonPermissionsPopup.getContentView().findViewById<SwitchMaterial>(R.id.switch_notifications)
        val switchFloatingWindow =
            balloonPermissionsPopup.getContentView().findViewById<SwitchMaterial>(R.id.switch_floating_window)
        val closeButton =
            balloonPermissionsPopup.getContentView().findViewById<MaterialButton>(R.id.permissions_window_close_button)

        switchNotifications.isChecked = isNotificationServiceEnabled()
        switchFloatingWindow.isChecked = canDrawOverlays

        // handle the switch that toggles the listener service
        switchNotifications.setOnClickListener {
            // open the notification listener settings to manually toggle the service
            val intent = Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS")
            startActivity(intent)
        }


        // handle the switch that gives permission for the floating window
        switchFloatingWindow.setOnClickListener {
            // Up to Android 10 the package URI opens this app's own overlay page. The hard-coded
            // package must equal the application id for that to work.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                val intent = Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:com.example.taskapptest2")
                )
                startActivity(intent)
            } else {
                // on Android 11+ the settings screen is opened without the package,
                // the user has to find the app in the list of apps.
                val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
                startActivity(intent)
            }
        }


        closeButton.setOnClickListener {
            balloonPermissionsPopup.dismiss()
            permissionsWindowIsShowing = false
        }

        // show the Focus Mode Setup window on dismiss (if permissions have been granted)
        balloonPermissionsPopup.setOnBalloonDismissListener {
            // Closing the permissions balloon with both permissions granted leads straight into
            // Focus Mode setup.
            if (isNotificationServiceEnabled() && canDrawOverlays) {
                showFocusModeSetup()
            }
        }


        // show the popup window
        balloonPermissionsPopup.showAlignTop(bottomNavigationFab)

        permissionsWindowIsShowing = true
    }


    override fun onBackPressed() {
        Log.d("mats", "onBackPressed")


        val navController =
            (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).findNavController()

        // While a timer runs on the home screen, back sends the task to the background instead of
        // finishing the activity. The CountDownTimer keeps running, and onAppBackgrounded can then
        // show the floating window.
        if (focusTimerRunning && navController.currentDestination != null && navController.currentDestination!!.id == R.id.nav_home) {
            moveTaskToBack(true)
        } else {
            super.onBackPressed()
        }


    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppBackgrounded() {
        Log.d("mats", "App in background!")
        // This observer is registered on ProcessLifecycleOwner, so it fires when the whole app
        // leaves the foreground, not when this activity alone stops. The floating window only
        // appears while a timer is running (status 2).
        if (canDrawOverlays && focusModeStatus == 2) {
            floatingWindow.show()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppForegrounded() {
        Log.d("mats", "App in foreground!")

        // check if app was reopened using the floating window
        if (floatingWindow.isShowing) {
            floatingWindow.close()
            if (floatingWindow.isReturningToApp) {
                floatingWindow.isReturningToApp = false
                if (floatingWindow.isForceClosing) {
                    floatingWindow.isForceClosing = false
                    floatingWindow.close()
                    focusModeToggleOff()
                } else {
                    showGiveUpTooltip()
                }
            }
        }

        // check for permissions, update permissions window if it was showing!
        if (permissionsWindowIsShowing) {
            val switchNotifications =
                balloonPermissionsPopup.getContentView().findViewById<SwitchMaterial>(R.id.switch_notifications)
            val switchFloatingWindow =
                balloonPermissionsPopup.getContentView().findViewById<SwitchMaterial>(R.id.switch_floating_window)
            switchNotifications.isChecked = isNotificationServiceEnabled()
            switchFloatingWindow.isChecked = canDrawOverlays
        }
    }

    private fun isNotificationServiceEnabled(): Boolean {
        val componentName = ComponentName(this, NotificationListener::class.java)
        // The setting holds the enabled listener components as flattened names, and the check is a
        // substring match on this app's listener. A null or blank value means no listener is
        // enabled.
        val flat: String? = Settings.Secure.getString(contentResolver, "enabled_notification_listeners")
        if (!flat.isNullOrBlank()) {
            if (flat.contains(componentName.flattenToString())) {
                return true
            }
        }
        return false
    }

    private fun askNotificationServicePermission() {
        val intent = Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS")
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setTitle("Permission required for silencing notifications")
        builder.setMessage(
            "Click \"" + getString(android.R.string.ok) +
                    "\" then enable access for \"" + getString(R.string.app_name) +
                    "\" on the next screen to allow the app to silence notifications."
        )
        builder.setPositiveButton(android.R.string.ok, DialogInterface.OnClickListener { _, _ ->
            startActivity(intent)
        })
        builder.setNegativeButton(android.R.string.cancel, DialogInterface.OnClickListener { _, _ ->
            Toast.makeText(
                this,
                "Permission not granted. App will not work as expected.",
                Toast.LENGTH_SHORT
            ).show()
        })
        builder.show()
    }

    private fun askDrawOverlayPermission() {
        val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)

        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setTitle("Permission required for drawing floating window overlay")
        builder.setMessage(
            "Click \"" + getString(android.R.string.ok) +
                    "\" then enable access for \"" + getString(R.string.app_name) +
                    "\" on the next screen to allow floating window to overlay."
        )
        builder.setPositiveButton(android.R.string.ok, DialogInterface.OnClickListener { _, _ ->
            startActivity(intent)
        })
        builder.setNegativeButton(android.R.string.cancel, DialogInterface.OnClickListener { _, _ ->
            Toast.makeText(
                this,
                "Permission not granted. App will not work as expected.",
                Toast.LENGTH_SHORT
            ).show()
        })
        builder.show()
    }

    fun createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = "Focus Mode completion"
            val description = "Include notification of Focus Mode timer completion"
            val importance: Int = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(focusModeNotificationChannelId, name, importance)
            channel.description = description
            // The first value is the initial delay (0 ms), and the following values alternate
            // vibration and pause lengths in ms. The system keeps a channel's settings once it is
            // created, so changing this pattern for existing installs needs a new channel id.
            channel.vibrationPattern = longArrayOf(0, 400, 100, 100, 100, 100, 300, 600)

            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            mNotificationManager.createNotificationChannel(channel)
        }
    }

    private fun createFocusModeTimerNotification() {

        // Create an explicit intent for an Activity in your app
        val intent = Intent(this, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // The action and category must stay identical in both notification intents, because
            // they share request code 0.
            action = Intent.ACTION_MAIN
            addCategory(Intent.CATEGORY_LAUNCHER)
        }
        val pendingIntent: PendingIntent = PendingIntent.getActivity(this, 0, intent, 0)

        // A builder is only created when none is stored. Otherwise the stored builder is reused,
        // and its content text is updated on every tick.
        if (focusModeNotificationBuilder == null) {

            focusModeNotificationBuilder =
                NotificationCompat.Builder(this, focusModeNotificationChannelId)
                    .setSmallIcon(R.drawable.ic_twotone_hourglass_bottom_24)
                    .setContentTitle("Focus Mode")
                    .setContentText("Time remaining:")
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setContentIntent(pendingIntent)
                    .setVibrate(longArrayOf(0, 400, 100, 100, 100, 100, 300, 600))
                    .setOngoing(true)
                    .setSilent(true)
        }


        // must use the same notification id as the originally created one (which is 1)
        // this causes the 'notification replacement/update' under the hood
        mNotificationManager.notify(1, focusModeNotificationBuilder!!.build())
    }

    private fun createFocusModeFinishedNotification() {
        // Create an explicit intent for an Activity in your app
        val intent = Intent(this, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            action = Intent.ACTION_MAIN
            addCategory(Intent.CATEGORY_LAUNCHER)
        }
        val pendingIntent: PendingIntent = PendingIntent.getActivity(this, 0, intent, 0)

        val finishedNotificationBuilder =
            NotificationCompat.Builder(this, focusModeNotificationChannelId)
                .setSmallIcon(R.drawable.ic_twotone_hourglass_bottom_24)
                .setContentTitle("Focus Mode complete")
                .setContentText("Your timer has finished! Good job!")
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setVibrate(longArrayOf(0, 400, 100, 100, 100, 100, 300, 600))
                .setAutoCancel(true)

        // the finished notification uses its own id (2)
        mNotificationManager.notify(2, finishedNotificationBuilder.build())
    }

    // Create an instance of the dialog fragment and show it
    private fun showConfirmNavigateHomeDialog() {
        val dialog = ConfirmNavigateHomeDialogFragment()
        dialog.show(supportFragmentManager, "confirmExit")
    }

    override fun onDialogPositiveClick(dialog: DialogFragment) {
        Log.d("mats", "Dialog Positive click")
        // User touched the dialog's positive button
        showProgressBarHideContent()
        val navController = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).findNavController()
        navController.navigate(MobileNavigationDirections.actionGlobalNavHome())


        // The 300 ms delay matches the crossfade duration used when the loading animation fades
        // in.
        Handler().postDelayed({ showContentHideProgressBar() }, 300)
    }

    override fun onDialogNegativeClick(dialog: DialogFragment) {
        Log.d("mats", "Dialog Negative click")
        // User touched the dialog's negative button
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        Log.d("mats", "onOptionsItemSelected")
        //This method is called when action bar items are selected. The action bar
        //automatically handles clicks on the Home/Up button, so long
        //as you specify a parent activity in AndroidManifest.xml.
        return when (item.itemId) {
            R.id.nav_home -> {
                Log.d("mats", "onOptionsItemSelected HOME")
                // click on Home button
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onNavigateUp(): Boolean {
        Log.d("mats", "onNavigateUp()")
        return super.onNavigateUp()
    }

    override fun onSupportNavigateUp(): Boolean {
        Log.d("mats", "onSupportNavigateUp()")

        val navController =
            (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).findNavController()

        when (navController.currentDestination?.id) {
            // Going up from steps 2 to 4 of adding an assignment asks for confirmation first. When
            // confirmed, onDialogPositiveClick navigates home.
            R.id.nav_addAssignment_step2, R.id.nav_addAssignment_step3, R.id.nav_addAssignment_step4 -> {
                showConfirmNavigateHomeDialog()
                return true
            }
        }

        return navController.navigateUp(appBarConfiguration)
                || super.onSupportNavigateUp()
    }

    // hides the bottom navigation bar, and the FAB if focus mode is off or the destination isn't home
    fun hideBottomNavigationBar() {
        val navController = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).findNavController()
        // The destination is read when the animation is created, not when it starts or ends.
        val destinationIsHomeFragment: Boolean = (navController.currentDestination != null && navController.currentDestination!!.id == R.id.nav_home)

        val bottomAppBar = findViewById<BottomAppBar>(R.id.bottom_bar)
        val bottomAppBarMeasuredHeight = bottomAppBar.measuredHeight

        val barLayoutParams = bottomAppBar.layoutParams as? ViewGroup.MarginLayoutParams
        // The bar slides down by its full height plus its top margin, so it ends fully off screen.
        // For example, a height of 168 px and a top margin of 12 px give a 180 px slide.
        val offset: Int = bottomAppBarMeasuredHeight + (barLayoutParams?.topMargin ?: 0)

        val animator = ValueAnimator.ofFloat(0f, offset.toFloat())
        animator.duration = 300

        val decelerateInterpolator = DecelerateInterpolator()
        animator.interpolator = decelerateInterpolator

        animator.addUpdateListener { animation ->
            bottomAppBar.translationY = (animation.animatedValue as Float)
        }

        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                bottomNavigationIsAnimating = true
                // The fab stays up only while Focus Mode is set up or running and the user is on
                // home. In every other case it leaves together with the bar.
                if (focusModeStatus == 0 || !destinationIsHomeFragment) {
                    hideBottomFab()
                }
            }

            override fun onAnimationEnd(animation: Animator) {}

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })

        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                bottomNavigationIsAnimating = false
                // bottomNavigationIsVisible stays true for the whole slide and only becomes false
                // once the bar is fully hidden.
                bottomNavigationIsVisible = false
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })


        animator.start()
    }

    fun showBottomNavigationBar() {
        val navController = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).findNavController()
        val destinationIsHomeFragment: Boolean = (navController.currentDestination != null && navController.currentDestination!!.id == R.id.nav_home)
        val animateInFab: Boolean = (focusModeStatus != 0)

        val bottomAppBar = findViewById<BottomAppBar>(R.id.bottom_bar)
        val bottomAppBarMeasuredHeight = bottomAppBar.measuredHeight

        val barLayoutParams = bottomAppBar.layoutParams as? ViewGroup.MarginLayoutParams
        val offset: Int = bottomAppBarMeasuredHeight + (barLayoutParams?.topMargin ?: 0)

        val animator = ValueAnimator.ofFloat(offset.toFloat(), 0f)
        animator.duration = 300

        val decelerateInterpolator = DecelerateInterpolator()
        animator.interpolator = decelerateInterpolator

        animator.addUpdateListener { animation ->
            bottomAppBar.translationY = (animation.animatedValue as Float)
        }

        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                bottomNavigationIsAnimating = true
                if (!bottomNavigationFabIsVisible) {
                    showBottomFab()
                }
            }

            override fun onAnimationEnd(animation: Animator) {}

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })

        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                bottomNavigationIsAnimating = false
                // The bar is only marked visible if the destination was home when the show began.
                if (destinationIsHomeFragment) {
                    bottomNavigationIsVisible = true
                }
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        animator.start()
    }

    fun showBottomFab() {
        val bottomAppBar = findViewById<BottomAppBar>(R.id.bottom_bar)
        val bottomAppBarMeasuredHeight = bottomAppBar.measuredHeight

        val barLayoutParams = bottomAppBar.layoutParams as? ViewGroup.MarginLayoutParams
        val offset: Int = bottomAppBarMeasuredHeight + (barLayoutParams?.topMargin ?: 0)

        // The fab moves by the same offset as the bottom bar, so both leave and return through the
        // same distance.
        val animator = ValueAnimator.ofFloat(offset.toFloat(), 0f)
        animator.duration = 300

        val decelerateInterpolator = DecelerateInterpolator()
        animator.interpolator = decelerateInterpolator

        animator.addUpdateListener { animation ->
            bottomNavigationFab.translationY = (animation.animatedValue as Float)
        }

        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                bottomNavigationFabIsVisible = true
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        animator.start()
    }

    fun hideBottomFab() {
        val bottomAppBar = findViewById<BottomAppBar>(R.id.bottom_bar)
        val bottomAppBarMeasuredHeight = bottomAppBar.measuredHeight

        val barLayoutParams = bottomAppBar.layoutParams as? ViewGroup.MarginLayoutParams
        val offset: Int = bottomAppBarMeasuredHeight + (barLayoutParams?.topMargin ?: 0)

        val animator = ValueAnimator.ofFloat(0f, offset.toFloat())
        animator.duration = 300

        val decelerateInterpolator = DecelerateInterpolator()
        animator.interpolator = decelerateInterpolator

        animator.addUpdateListener { animation ->
            bottomNavigationFab.translationY = (animation.animatedValue as Float)
        }

        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                bottomNavigationFabIsVisible = false
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        animator.start()
    }

    // Saves the user's name and passes it to the HomeViewModel
    fun setSharedPreferenceName(name: String) {
        val preferences: SharedPreferences = applicationContext.getSharedPreferences("MyPref", Context.MODE_PRIVATE)
        val editor = preferences.edit()
        // Inside this scope, apply() resolves to the editor's own apply, which saves the name
        // asynchronously. The view model is updated right away below without waiting for the
        // write.
        editor.apply {
            putString("key_user_name", name)
            apply()
        }
        homeViewModel.setUserName(name)
    }

    private fun showProgressBarHideContent() {
        val navHostFragment: FragmentContainerView = findViewById(R.id.nav_host_fragment)
        val loadingAnimationView: LottieAnimationView = findViewById(R.id.loading_animation)
        crossfade(loadingAnimationView, navHostFragment)

    }

    private fun showContentHideProgressBar() {
        val navHostFragment: FragmentContainerView = findViewById(R.id.nav_host_fragment)
        val loadingAnimationView: LottieAnimationView = findViewById(R.id.loading_animation)
        crossfade(navHostFragment, loadingAnimationView, true)
    }

    // fades viewIn in and viewOut out
    private fun crossfade(viewIn: View, viewOut: View, animateViewOut: Boolean = false) {
        // Set the content view to 0% opacity but visible, so that it is visible
        // (but fully transparent) during the animation.
        viewIn.alpha = 0f
        viewIn.visibility = View.VISIBLE
        // bringToFront makes the incoming view draw above the outgoing one while both are visible
        // during the fade.
        viewIn.bringToFront()

        // Animate the content view to 100% opacity, and clear any animation
        // listener set on the view.
        viewIn.animate()
            .alpha(1f)
            .setDuration(300)
            .setListener(null)

        // Animate the loading view to 0% opacity. After the animation ends,
        // set its visibility to GONE as an optimization step (it won't
        // participate in layout passes, etc.)
        viewOut.animate()
            .alpha(0f)
            .setDuration(if (animateViewOut) 300 else 0)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    viewOut.visibility = View.GONE
                }
            })
    }


}
