/*
 * Builds the NavDirections used to leave step 2: a forward action to step 3 and a back action to
 * step 1, each with its own action id from R, plus two global actions taken from
 * NavAddAssignmentDirections. Each step action writes its values under the same keys that
 * AddAssignmentStep2FragmentArgs.fromBundle reads. The constructor and action classes are private,
 * so callers get instances only through the companion functions, typed as NavDirections.
 */
package com.example.taskapptest2.ui.addAssignment

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.example.taskapptest2.NavAddAssignmentDirections
import com.example.taskapptest2.R
import java.io.Serializable
import java.util.Date

class AddAssignmentStep2FragmentDirections private constructor() {
  private data class ActionNavAddAssignmentStep2ToAddAssignmentStep3Fragment(
    val taskNameArray: Array<out String>,
    val assignmentTitle: String,
    val finalDueDate: Date
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_nav_addAssignment_step2_to_addAssignmentStep3Fragment

    /**
     * A new Bundle is built on every call, and all three values are always written, with the date
     * again going through putSerializable.
     */
    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putStringArray("taskNameArray", this.taskNameArray)
      result.putString("assignmentTitle", this.assignmentTitle)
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
  }

  private data class ActionNavAddAssignmentStep2ToNavAddAssignmentStep1(
    val taskNameArray: Array<out String>? = null,
    val assignmentTitle: String? = null,
    val finalDueDate: Date? = null
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_nav_addAssignment_step2_to_nav_addAssignment_step1

    /**
     * The values may be null, and a null is still written under its key. For example, the
     * no-argument call gives a Bundle where containsKey("taskNameArray") is true but the value is
     * null.
     */
    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putStringArray("taskNameArray", this.taskNameArray)
      result.putString("assignmentTitle", this.assignmentTitle)
      if (Parcelable::class.java.isAssignableFrom(Date::class.java)) {
        // The nullable casts let a null date pass through instead of failing the cast.
        result.putParcelable("finalDueDate", this.finalDueDate as Parcelable?)
      } else if (Serializable::class.java.isAssignableFrom(Date::class.java)) {
        result.putSerializable("finalDueDate", this.finalDueDate as Serializable?)
      }
      return result
    }
  }

  companion object {
    /**
     * All three values are required here, so the forward action cannot be built without a task
     * array, a title and a due date.
     */
    fun actionNavAddAssignmentStep2ToAddAssignmentStep3Fragment(
      taskNameArray: Array<out String>,
      assignmentTitle: String,
      finalDueDate: Date
    ): NavDirections = ActionNavAddAssignmentStep2ToAddAssignmentStep3Fragment(taskNameArray,
        assignmentTitle, finalDueDate)

    /**
     * Every parameter defaults to null, so actionNavAddAssignmentStep2ToNavAddAssignmentStep1() is
     * enough to go back to step 1 with no values.
     */
    fun actionNavAddAssignmentStep2ToNavAddAssignmentStep1(
      taskNameArray: Array<out String>? = null,
      assignmentTitle: String? = null,
      finalDueDate: Date? = null
    ): NavDirections = ActionNavAddAssignmentStep2ToNavAddAssignmentStep1(taskNameArray,
        assignmentTitle, finalDueDate)

    /**
     * Both global actions return the objects from NavAddAssignmentDirections unchanged, so their
     * action ids and arguments are defined there.
     */
    fun actionGlobalNavHome(): NavDirections = NavAddAssignmentDirections.actionGlobalNavHome()

    fun actionGlobalNavAddAssignment(): NavDirections =
        NavAddAssignmentDirections.actionGlobalNavAddAssignment()
  }
}
