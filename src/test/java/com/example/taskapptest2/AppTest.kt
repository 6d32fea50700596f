/*
 * Robolectric tests that launch MainActivity with a stored user name and check what the app shows
 * at start and after choosing the "another" bottom navigation item. Each test builds a fresh
 * activity, drains the main looper so navigation settles, and inspects the NavHostFragment's
 * current child fragment.
 */
package com.example.taskapptest2

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import org.robolectric.RuntimeEnvironment
import com.google.android.material.bottomappbar.BottomAppBar
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.example.taskapptest2.ui.home.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J1 (start) and J17 (the "another" screen). */
@RunWith(RobolectricTestRunner::class)
class AppTest {

    @Before
    fun knownUser() {
        // A stored name means launch skips the first-run name dialog, which HomeHeaderTest expects
        // when no name is stored. commit() writes synchronously, so the value is present before
        // the activity starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE)
            .edit().putString("key_user_name", "Ada").commit()
    }

    private fun launch(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // setup() runs create, start and resume; idling then runs the posted work, such as the
        // first navigation, before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun navHost(activity: MainActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

    @Test
    fun startShowsHomeWithBottomBarAndFocusButton() {
        val activity = launch()
        // primaryNavigationFragment is the destination fragment the NavHostFragment is currently
        // showing.
        assertTrue(navHost(activity).childFragmentManager.primaryNavigationFragment is HomeFragment)
        assertEquals(View.VISIBLE, activity.findViewById<BottomAppBar>(R.id.bottom_bar).visibility)
        val menu = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation_view).menu
        assertTrue(menu.findItem(R.id.nav_home).isChecked)
        assertEquals(View.VISIBLE, activity.findViewById<ExtendedFloatingActionButton>(R.id.bottom_navigation_action_button).visibility)
    }

    @Test
    fun anotherItemShowsNotImplemented() {
        val activity = launch()
        // The click goes through the bottom navigation, and the looper must idle again before the
        // new destination becomes the primary fragment.
        activity.findViewById<View>(R.id.nav_another).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = navHost(activity).childFragmentManager.primaryNavigationFragment!!
        assertEquals("This hasn't been implemented yet", fragment.requireView().findViewById<TextView>(R.id.text_another).text.toString())
    }
}
