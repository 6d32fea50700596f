/*
 * Exposes the two global navigation actions under the home fragment's name; the private
 * constructor leaves only the companion functions, each delegating to MobileNavigationDirections.
 */
package com.example.taskapptest2.ui.home

import androidx.navigation.NavDirections
import com.example.taskapptest2.MobileNavigationDirections

class HomeFragmentDirections private constructor() {
  companion object {
    fun actionGlobalNavHome(): NavDirections =
        MobileNavigationDirections.actionGlobalNavHome()

    fun actionGlobalNavAddAssignment(): NavDirections =
        MobileNavigationDirections.actionGlobalNavAddAssignment()
  }
}
