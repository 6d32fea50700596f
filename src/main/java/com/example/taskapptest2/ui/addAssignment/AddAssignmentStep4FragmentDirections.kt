/*
 * Builds the navigation actions available from the fourth add-assignment step: one back to step 3
 * that carries data, two argument-free actions to home and to the success screen, and two global
 * actions taken from NavAddAssignmentDirections. Each factory returns a NavDirections that pairs
 * an action id from R with the Bundle of arguments to pass along. The private constructor leaves
 * the companion factories as the only way to get these directions.
 */
package com.example.taskapptest2.ui.addAssignment

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.example.taskapptest2.NavAddAssignmentDirections
import com.example.taskapptest2.R
import java.io.Serializable
import java.util.Date

class AddAssignmentStep4FragmentDirections private constructor() {
    /**
     * Carries the task names, title and due date back to step 3; taskColorCodes is not among them,
     * so this action passes no colour codes to step 3.
     */
    private data class ActionNavAddAssignmentStep4ToNavAddAssignmentStep3(
            val taskNameArray: Array<String>,
            val assignmentTitle: String,
            val finalDueDate: Date
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_nav_addAssignment_step4_to_nav_addAssignment_step3

        @Suppress("CAST_NEVER_SUCCEEDS")
        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putStringArray("taskNameArray", this.taskNameArray)
            result.putString("assignmentTitle", this.assignmentTitle)
            // As in the step 4 arguments, Date is Serializable rather than Parcelable, so the date
            // goes through putSerializable under the key finalDueDate.
            if (Parcelable::class.java.isAssignableFrom(Date::class.java)) {
                result.putParcelable("finalDueDate", this.finalDueDate as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(Date::class.java)) {
                result.putSerializable("finalDueDate", this.finalDueDate as Serializable)
            } else {
                throw UnsupportedOperationException(Date::class.java.name +
                        " must implement Parcelable or Serializable or must" +
                        " be an Enum.")
            }
            return result
        }
    }

    companion object {
        fun actionNavAddAssignmentStep4ToNavAddAssignmentStep3(
                taskNameArray: Array<String>,
                assignmentTitle: String,
                finalDueDate: Date
        ): NavDirections =
                ActionNavAddAssignmentStep4ToNavAddAssignmentStep3(taskNameArray, assignmentTitle, finalDueDate)

        fun actionNavAddAssignmentStep4ToNavHome(): NavDirections =
                ActionOnlyNavDirections(R.id.action_nav_addAssignment_step4_to_nav_home)

        fun actionNavAddAssignmentStep4ToNavAddAssignmentSuccess(): NavDirections =
                ActionOnlyNavDirections(R.id.action_nav_addAssignment_step4_to_nav_addAssignment_success)

        fun actionGlobalNavHome(): NavDirections = NavAddAssignmentDirections.actionGlobalNavHome()

        fun actionGlobalNavAddAssignment(): NavDirections =
                NavAddAssignmentDirections.actionGlobalNavAddAssignment()
    }
}
