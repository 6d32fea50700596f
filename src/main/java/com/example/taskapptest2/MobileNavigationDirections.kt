/*
 * Holder that cannot be instantiated, whose factory functions wrap global action ids in
 * NavDirections without arguments for NavController.navigate.
 */
package com.example.taskapptest2

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class MobileNavigationDirections private constructor() {
    companion object {
        fun actionGlobalNavHome(): NavDirections =
            ActionOnlyNavDirections(R.id.action_global_nav_home)

        fun actionGlobalNavAddAssignment(): NavDirections = ActionOnlyNavDirections(R.id.action_global_nav_add_assignment)
    }
}
