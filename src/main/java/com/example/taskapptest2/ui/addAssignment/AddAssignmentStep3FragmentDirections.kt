/*
 * Builds the navigation actions that leave the third add-assignment step: back to step 2, forward
 * to step 4, and two global actions delegated to NavAddAssignmentDirections. Each local action is
 * a private data class that pairs a fixed action id with a Bundle built on demand in getArguments.
 * The bundle keys match the ones AddAssignmentStep3FragmentArgs reads, so renaming a key means
 * changing both places. The private constructor leaves the companion factories as the only way to
 * obtain an action.
 */
package com.example.taskapptest2.ui.addAssignment

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.example.taskapptest2.NavAddAssignmentDirections
import com.example.taskapptest2.R
import java.io.Serializable
import java.util.Date

class AddAssignmentStep3FragmentDirections private constructor() {
  companion object {
    /**
     * Here taskNameArray may be omitted and defaults to null, unlike the step 4 action, where it
     * is required.
     */
    fun actionNavAddAssignmentStep3ToNavAddAssignmentStep2(
      taskNameArray: Array<String>? = null,
      assignmentTitle: String,
      finalDueDate: Date
    ): NavDirections =
        ActionNavAddAssignmentStep3ToNavAddAssignmentStep2(taskNameArray, assignmentTitle,
        finalDueDate)

    /**
     * Step 4 receives everything step 3 had, plus one colour code per task in taskColorCodes.
     */
    fun actionNavAddAssignmentStep3ToNavAddAssignmentStep4(
      taskNameArray: Array<String>,
      assignmentTitle: String,
      finalDueDate: Date,
      taskColorCodes: IntArray
    ): NavDirections =
        ActionNavAddAssignmentStep3ToNavAddAssignmentStep4(taskNameArray, assignmentTitle,
        finalDueDate, taskColorCodes)

    /**
     * The global actions take no arguments from this step and return whatever the shared
     * directions object builds.
     */
    fun actionGlobalNavHome(): NavDirections = NavAddAssignmentDirections.actionGlobalNavHome()

    fun actionGlobalNavAddAssignment(): NavDirections =
        NavAddAssignmentDirections.actionGlobalNavAddAssignment()
  }

  private data class ActionNavAddAssignmentStep3ToNavAddAssignmentStep2(
    val taskNameArray: Array<String>? = null,
    val assignmentTitle: String,
    val finalDueDate: Date
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_nav_addAssignment_step3_to_nav_addAssignment_step2

    override fun getArguments(): Bundle {
      val result = Bundle()
      // A null taskNameArray is still written under its key, as a null value, rather than being
      // left out.
      result.putStringArray("taskNameArray", this.taskNameArray)
      result.putString("assignmentTitle", this.assignmentTitle)
      if (Parcelable::class.java.isAssignableFrom(Date::class.java)) {
        result.putParcelable("finalDueDate", this.finalDueDate as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(Date::class.java)) {
        result.putSerializable("finalDueDate", this.finalDueDate as Serializable)
      } else {
        throw UnsupportedOperationException(Date::class.java.getName() +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }
  }

  private data class ActionNavAddAssignmentStep3ToNavAddAssignmentStep4(
    val taskNameArray: Array<String>,
    val assignmentTitle: String,
    val finalDueDate: Date,
    val taskColorCodes: IntArray
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_nav_addAssignment_step3_to_nav_addAssignment_step4

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putStringArray("taskNameArray", this.taskNameArray)
      result.putString("assignmentTitle", this.assignmentTitle)
      if (Parcelable::class.java.isAssignableFrom(Date::class.java)) {
        result.putParcelable("finalDueDate", this.finalDueDate as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(Date::class.java)) {
        result.putSerializable("finalDueDate", this.finalDueDate as Serializable)
      } else {
        throw UnsupportedOperationException(Date::class.java.getName() +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      // The colour codes are the only value added on top of the step 3 arguments; the target step
      // reads them by this key.
      result.putIntArray("taskColorCodes", this.taskColorCodes)
      return result
    }
  }
}
