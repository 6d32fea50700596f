/*
 * Builds NavDirections objects for leaving the first step. One private action carries the task
 * names, title and due date together with its action id. Two global actions are forwarded
 * unchanged to NavAddAssignmentDirections. The private constructor leaves the class as a holder
 * for its companion factories.
 */
package com.example.taskapptest2.ui.addAssignment

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.example.taskapptest2.NavAddAssignmentDirections
import com.example.taskapptest2.R
import java.io.Serializable
import java.util.Date

class AddAssignmentStep1FragmentDirections private constructor() {
    /**
     * Unlike AddAssignmentStep1FragmentArgs, title and date are non-null here, so callers must
     * supply both before they navigate.
     */
    private data class ActionNavAddAssignmentStep1ToNavAddAssignmentStep2(
        val taskNameArray: Array<String>? = null,
        val assignmentTitle: String,
        val finalDueDate: Date
    ) : NavDirections {
        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putStringArray("taskNameArray", this.taskNameArray)
            result.putString("assignmentTitle", this.assignmentTitle)
            // The keys match those read by AddAssignmentStep1FragmentArgs.fromBundle. Because
            // java.util.Date is Serializable, the putSerializable branch is the one taken.
            if (Parcelable::class.java.isAssignableFrom(Date::class.java)) {
                result.putParcelable("finalDueDate", this.finalDueDate as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(Date::class.java)) {
                result.putSerializable("finalDueDate", this.finalDueDate as Serializable)
            } else {
                throw UnsupportedOperationException(Date::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
            }
            return result
        }

        override fun getActionId(): Int = R.id.action_nav_addAssignment_step1_to_nav_addAssignment_step2
    }

    companion object {
        fun actionGlobalNavHome(): NavDirections = NavAddAssignmentDirections.actionGlobalNavHome()

        fun actionGlobalNavAddAssignment(): NavDirections =
                NavAddAssignmentDirections.actionGlobalNavAddAssignment()

        /**
         * Only the task name array may be left out. It then defaults to null and is stored in the
         * Bundle as a null array entry.
         */
        fun actionNavAddAssignmentStep1ToNavAddAssignmentStep2(
            taskNameArray: Array<String>? = null,
            assignmentTitle: String,
            finalDueDate: Date
        ): NavDirections = ActionNavAddAssignmentStep1ToNavAddAssignmentStep2(
            taskNameArray,
            assignmentTitle,
            finalDueDate
        )
    }
}
