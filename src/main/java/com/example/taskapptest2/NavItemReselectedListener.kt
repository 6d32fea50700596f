package com.example.taskapptest2

import android.view.MenuItem
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * While this is registered, a tap on the current tab comes here instead of to the selected
 * listener, so it does not navigate again.
 */
object NavItemReselectedListener : BottomNavigationView.OnNavigationItemReselectedListener {

    override fun onNavigationItemReselected(menuItem: MenuItem) {
        // Do nothing, user is reselecting the current menu item
    }

}
