/*
 * Bottom navigation listener that turns a selected menu item id into a NavController navigation.
 * Home and add-assignment use global actions; the other items use destination ids directly.
 */
package com.example.taskapptest2

import android.view.MenuItem
import androidx.navigation.NavController
import com.google.android.material.bottomnavigation.BottomNavigationView

class NavItemSelectedListener(private val navController: NavController) : BottomNavigationView.OnNavigationItemSelectedListener {

    override fun onNavigationItemSelected(navItem: MenuItem): Boolean {
        // An id not matched here causes no navigation. Statistics and another both go to the same
        // destination.
        when (navItem.itemId) {
            R.id.nav_add_assignment -> {
                navController.navigate(MobileNavigationDirections.actionGlobalNavAddAssignment())
            }
            R.id.nav_statistics -> {
                navController.navigate(R.id.nav_another)
            }
            R.id.nav_home -> {
                navController.navigate(MobileNavigationDirections.actionGlobalNavHome())
            }
            R.id.nav_another -> {
                navController.navigate(R.id.nav_another)
            }
        }

        // Returning true tells BottomNavigationView to show the item as selected, even for
        // unmatched ids.
        return true
    }

}
