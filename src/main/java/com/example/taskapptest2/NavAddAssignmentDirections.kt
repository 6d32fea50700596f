/*
 * Holder that cannot be instantiated, whose functions delegate to MobileNavigationDirections and
 * expose the same global actions under this name.
 */
package com.example.taskapptest2

import androidx.navigation.NavDirections

class NavAddAssignmentDirections private constructor() {
    companion object {
        fun actionGlobalNavHome(): NavDirections = MobileNavigationDirections.actionGlobalNavHome()

        fun actionGlobalNavAddAssignment(): NavDirections = MobileNavigationDirections.actionGlobalNavAddAssignment()
    }
}
