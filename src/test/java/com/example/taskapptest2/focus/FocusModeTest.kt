/*
 * Robolectric tests of Focus Mode as driven from MainActivity's extended FAB: the permissions
 * window, the setup balloon with its number picker, the running timer with its ongoing
 * notification and do-not-disturb filter, the floating window while the app is in the background,
 * giving up by holding the FAB, and the finished timer. Grants are faked before launch by writing
 * the enabled-listener setting and the shadow overlay flag. Balloons and the floating window are
 * separate windows, so they are found through the shadow WindowManager. Time moves only by idling
 * the main looper for fixed durations, so each assertion relies on the preceding wait being long
 * enough.
 */
package com.example.taskapptest2.focus

import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.lifecycle.ProcessLifecycleInitializer
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import com.example.taskapptest2.MainActivity
import com.example.taskapptest2.NotificationListener
import com.example.taskapptest2.R
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.google.android.material.switchmaterial.SwitchMaterial
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FocusModeTest {

    private val app: Context = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each access fetches the manager from the current test's application.
     */
    private val notificationManager get() = app.getSystemService(NotificationManager::class.java)!!
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * Getters re-read the controller, so after recreate() they return the new activity and its
     * FAB.
     */
    private val activity get() = controller.get()
    private val fab get() = activity.findViewById<ExtendedFloatingActionButton>(R.id.bottom_navigation_action_button)!!

    @Before
    fun knownUserAndStartedProcess() {
        app.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putString("key_user_name", "Sam").commit()
        // Android creates the manifest's InitializationProvider as the process starts, which makes
        // ProcessLifecycleOwner report background/foreground; Robolectric creates no providers.
        // androidx.startup runs once per process, and the process outlives a test: later tests only
        // bind ProcessLifecycleOwner to their new Application.
        if (!AppInitializer.getInstance(app).isEagerlyInitialized(ProcessLifecycleInitializer::class.java)) {
            // First test in this process: creating the provider runs the startup initializers as
            // the manifest would.
            Robolectric.setupContentProvider(InitializationProvider::class.java)
        } else {
            ProcessLifecycleInitializer().create(app)
        }
    }

    @After
    fun closeActivity() {
        // A test that failed before launch leaves controller unset, and reading a lateinit field
        // would then throw.
        if (!::controller.isInitialized) return
        controller.close()
        // The activity is itself an observer of the process lifecycle. ProcessLifecycleOwner
        // outlives the test, so without this the closed activity would keep receiving later tests'
        // process events.
        ProcessLifecycleOwner.get().lifecycle.removeObserver(activity)
        // let the process lifecycle reach ON_STOP, as after the app's last screen closes
        idle(1000)
    }

    // both grants as Android keeps them: the enabled listener components and the overlay permission
    private fun grant(listener: Boolean, overlay: Boolean) {
        val component = ComponentName(app, NotificationListener::class.java).flattenToString()
        // The listener grant is the flattened component name in the setting MainActivity reads;
        // passing false writes no component.
        Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners", if (listener) component else "")
        // The overlay grant is read from the shadow's flag rather than from a stored setting.
        ShadowSettings.setCanDrawOverlays(overlay)
    }

    private fun launch() {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // 500 ms of looper time lets the first screen settle before the FAB is used.
        idle(500)
    }

    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    // the windows on screen: the activity, balloons and the floating window
    private fun windows(): List<View> =
        Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java)).views

    /**
     * Returns the first match across all windows, or null when no window holds the id, which the
     * tests use to check that a balloon is gone.
     */
    private fun <T : View> shown(id: Int): T? = windows().firstNotNullOfOrNull { it.findViewById<T>(id) }

    /**
     * Unlike shown, this throws NoSuchElementException when no window holds the id.
     */
    private fun window(id: Int): View = windows().first { it.findViewById<View>(id) != null }

    // a touch outside the balloon holding [id], on the centre of the fab
    private fun touchFab(id: Int) {
        val location = IntArray(2).also { fab.getLocationOnScreen(it) }
        val now = SystemClock.uptimeMillis()
        // ACTION_OUTSIDE is what a window receives for a touch beyond its bounds, and the position
        // given is the FAB's centre on screen.
        val event = MotionEvent.obtain(now, now, MotionEvent.ACTION_OUTSIDE,
            location[0] + fab.width / 2f, location[1] + fab.height / 2f, 0)
        // Sent to the root view of the window that holds the balloon, as the window manager would.
        window(id).dispatchTouchEvent(event)
    }

    // FAB, then FAB again through the setup balloon: the default 15 min timer runs
    private fun startTimer() {
        grant(listener = true, overlay = true)
        launch()
        fab.performClick()
        idle(1000)
        touchFab(R.id.number_picker)
        idle(1000)
    }

    @Test
    fun fabWithoutGrantsOpensPermissionsWindowThenSetup() {
        grant(listener = true, overlay = false)
        launch()
        fab.performClick()
        idle(1000)
        // The listener grant is shown as on and the overlay grant as off.
        assertTrue(shown<SwitchMaterial>(R.id.switch_notifications)!!.isChecked)
        val overlaySwitch = shown<SwitchMaterial>(R.id.switch_floating_window)!!
        assertFalse(overlaySwitch.isChecked)
        overlaySwitch.performClick()
        // Turning on the overlay switch starts the system overlay settings screen; Robolectric
        // records the intent instead of opening it.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).nextStartedActivity.action)

        // granted in the settings screen; closing the window leads into the setup
        grant(listener = true, overlay = true)
        shown<View>(R.id.permissions_window_close_button)!!.performClick()
        idle(1000)
        assertNull(shown<View>(R.id.switch_notifications))
        assertNotNull(shown<View>(R.id.number_picker))
        // Status 1 is what the activity holds while the setup balloon is open; the other tests
        // show 2 with a timer running and 0 with none.
        assertEquals(1, activity.focusModeStatus)
    }

    @Test
    fun activityRecreatedWhileAppIsInForegroundStillWorks() {
        grant(listener = true, overlay = true)
        launch()
        // the process stays started, so the new activity hears ON_START as it registers
        controller.recreate()
        idle(500)
        fab.performClick()
        idle(1000)
        // The recreated activity still reaches the setup balloon (status 1) on the first FAB tap.
        assertEquals(1, activity.focusModeStatus)
    }

    @Test
    fun timerCountsDownSilencesAndShowsFloatingWindowInBackground() {
        startTimer()
        idle(5000)
        // About five seconds into a 15 minute timer the FAB reads 14:5x, e.g. 14:55; the pattern
        // allows for the seconds used by the earlier idles.
        assertTrue(fab.text.matches(Regex("14:5\\d")))
        // Id 1 is the running timer's notification; the finished notification uses id 2.
        val notification = shadowOf(notificationManager).getNotification(1)
        assertTrue(notification.flags and Notification.FLAG_ONGOING_EVENT != 0)
        // The progress maximum is the timer length in milliseconds: 15 * 60 * 1000 = 900000.
        assertEquals(15 * 60 * 1000, notification.extras.getInt(Notification.EXTRA_PROGRESS_MAX))
        // Silencing means only alarms get through while the timer runs.
        assertEquals(NotificationManager.INTERRUPTION_FILTER_ALARMS, notificationManager.currentInterruptionFilter)

        controller.pause().stop()
        // ProcessLifecycleOwner reports the move to the background only after a delay, so 2 s pass
        // before the floating window is looked up.
        idle(2000)
        val floating = window(R.id.return_button)
        // The floating window shows the same remaining time as the FAB.
        assertEquals(fab.text.toString(), floating.findViewById<TextView>(R.id.timer_text)!!.text.toString())

        // its return button brings the app back, which closes the window
        floating.findViewById<View>(R.id.return_button)!!.performClick()
        // The start is made from the application context, so it is recorded on the application's
        // shadow.
        assertEquals(MainActivity::class.java.name, shadowOf(app as android.app.Application).nextStartedActivity.component!!.className)
        controller.restart().resume()
        idle(1000)
        assertNull(shown<View>(R.id.return_button))
        // With the app back in front, the floating window is gone and the timer is still running
        // (status 2).
        assertEquals(2, activity.focusModeStatus)
    }

    @Test
    fun tenTapsOnTheFloatingTimerEndFocusModeOnReturn() {
        startTimer()
        controller.pause().stop()
        idle(2000)
        val timerText = window(R.id.return_button).findViewById<View>(R.id.timer_text)!!
        // Ten taps on the floating timer end Focus Mode, and the end is seen once the activity
        // resumes: status 0 and all interruptions allowed again.
        repeat(10) { timerText.performClick() }
        controller.restart().resume()
        idle(1000)
        assertEquals(0, activity.focusModeStatus)
        assertEquals(NotificationManager.INTERRUPTION_FILTER_ALL, notificationManager.currentInterruptionFilter)
    }

    @Test
    fun holdingTheFabGivesUpAndReleasingEarlyDoesNot() {
        startTimer()
        // A FAB click while a timer runs opens the hold-to-give-up balloon with its progress bar.
        fab.performClick()
        idle(1000)
        val progress = shown<LinearProgressIndicator>(R.id.linear_progress_view)!!

        touchFab(R.id.linear_progress_view)
        idle(300)
        // After 300 ms of holding, the progress is partly filled, strictly between 0 and the
        // maximum.
        assertTrue(progress.progress in 1 until progress.max)
        // releasing: the touch ends on the overlay
        shown<View>(R.id.balloonOverlayView)!!.performClick()
        idle(100)
        // An early release resets the progress, turns the hint text red and leaves the timer
        // running (status 2).
        assertEquals(0, progress.progress)
        assertEquals(activity.getColor(R.color.colorRed), shown<TextView>(R.id.hold_description_text)!!.currentTextColor)
        assertEquals(2, activity.focusModeStatus)

        touchFab(R.id.linear_progress_view)
        // Holding for 2 s completes the hold: the timer ends, the filter is reset and notification
        // 1 is cancelled.
        idle(2000)
        assertEquals(0, activity.focusModeStatus)
        assertEquals(NotificationManager.INTERRUPTION_FILTER_ALL, notificationManager.currentInterruptionFilter)
        assertNull(shadowOf(notificationManager).getNotification(1))
        // with no timer left, back on home is an ordinary back again
        pressBack()
        assertFalse(shadowOf(activity).isTaskMovedToBack)
    }

    @Test
    fun finishedTimerNotifiesAndShowsMinutes() {
        startTimer()
        // The full 15 minutes plus 2 s of slack, so the timer has surely run out.
        idle(15 * 60 * 1000L + 2000)
        val finished = shadowOf(notificationManager).getNotification(2)
        assertEquals("Focus Mode complete", finished.extras.getCharSequence(Notification.EXTRA_TITLE)!!.toString())
        // The finished view shows the timer's length in minutes.
        assertEquals("15", shown<TextView>(R.id.duration_text)!!.text.toString())
        assertEquals(NotificationManager.INTERRUPTION_FILTER_ALL, notificationManager.currentInterruptionFilter)

        // the next timer posts its own ongoing notification, not the finished one again
        shown<View>(R.id.duration_text)!!.performClick()
        idle(1000)
        fab.performClick()
        idle(1000)
        touchFab(R.id.number_picker)
        idle(1000)
        // Id 1 is read again; its title and ongoing flag show it was posted by the new timer.
        val running = shadowOf(notificationManager).getNotification(1)
        assertEquals("Focus Mode", running.extras.getCharSequence(Notification.EXTRA_TITLE)!!.toString())
        assertTrue(running.flags and Notification.FLAG_ONGOING_EVENT != 0)
    }

    @Test
    fun backOnHomeDuringTimerMovesTaskToBack() {
        startTimer()
        pressBack()
        // Back on home while a timer runs sends the task to the back, and the activity is not
        // finished.
        assertTrue(shadowOf(activity).isTaskMovedToBack)
        assertFalse(activity.isFinishing)
    }

    private fun pressBack() {
        // Both key events are sent because the activity treats a back press as a down followed by
        // an up.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        idle(100)
    }
}
