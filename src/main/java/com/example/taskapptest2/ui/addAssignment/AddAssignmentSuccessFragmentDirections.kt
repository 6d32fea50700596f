/*
 * Offers the navigation actions from the add-assignment success screen: a direct action to home
 * with no arguments, plus two global actions that delegate to NavAddAssignmentDirections, so their
 * ids are defined in one place.
 */
package com.example.taskapptest2.ui.addAssignment

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.example.taskapptest2.NavAddAssignmentDirections
import com.example.taskapptest2.R

class AddAssignmentSuccessFragmentDirections private constructor() {
    companion object {
        fun actionNavAddAssignmentSuccessToNavHome(): NavDirections =
                ActionOnlyNavDirections(R.id.action_nav_addAssignment_success_to_nav_home)

        fun actionGlobalNavHome(): NavDirections = NavAddAssignmentDirections.actionGlobalNavHome()

        fun actionGlobalNavAddAssignment(): NavDirections =
                NavAddAssignmentDirections.actionGlobalNavAddAssignment()
    }
}
