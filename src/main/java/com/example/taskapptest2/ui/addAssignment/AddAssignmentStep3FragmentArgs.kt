/*
 * Converts the three arguments of the third add-assignment step between an Android Bundle and a
 * typed object. toBundle writes each value under a fixed string key, and fromBundle reads the same
 * keys back, so the key names in both methods must stay identical. Reading is strict: a missing
 * key or a null value for any argument throws IllegalArgumentException, and a step that cannot
 * supply all three cannot be shown. The Date is stored through whichever of Parcelable or
 * Serializable it implements, chosen by a runtime type check.
 */
package com.example.taskapptest2.ui.addAssignment

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable
import java.util.Date

data class AddAssignmentStep3FragmentArgs(
  val taskNameArray: Array<String>,
  val assignmentTitle: String,
  val finalDueDate: Date
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putStringArray("taskNameArray", this.taskNameArray)
    result.putString("assignmentTitle", this.assignmentTitle)
    // java.util.Date implements Serializable and not Parcelable, so the second branch is the one
    // taken and the value is stored with putSerializable.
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

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): AddAssignmentStep3FragmentArgs {
      // The bundle's class loader is set before any read so that stored objects can be
      // unmarshalled with this app's classes available.
      bundle.setClassLoader(AddAssignmentStep3FragmentArgs::class.java.getClassLoader())
      val __taskNameArray : Array<String>?
      if (bundle.containsKey("taskNameArray")) {
        // A key can be present with a null value, so a null result is checked separately from the
        // missing-key case above.
        __taskNameArray = bundle.getStringArray("taskNameArray")
        if (__taskNameArray == null) {
          throw IllegalArgumentException("Argument \"taskNameArray\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"taskNameArray\" is missing and does not have an android:defaultValue")
      }
      val __assignmentTitle : String?
      if (bundle.containsKey("assignmentTitle")) {
        __assignmentTitle = bundle.getString("assignmentTitle")
        if (__assignmentTitle == null) {
          throw IllegalArgumentException("Argument \"assignmentTitle\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"assignmentTitle\" is missing and does not have an android:defaultValue")
      }
      val __finalDueDate : Date?
      if (bundle.containsKey("finalDueDate")) {
        if (Parcelable::class.java.isAssignableFrom(Date::class.java) ||
            Serializable::class.java.isAssignableFrom(Date::class.java)) {
          // The generic get returns whatever object was stored; the nullable cast lets a stored
          // null reach the null check below instead of failing in the cast.
          __finalDueDate = bundle.get("finalDueDate") as Date?
        } else {
          throw UnsupportedOperationException(Date::class.java.getName() +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__finalDueDate == null) {
          throw IllegalArgumentException("Argument \"finalDueDate\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"finalDueDate\" is missing and does not have an android:defaultValue")
      }
      // All three locals are known to be non-null here, because every other path has already
      // thrown.
      return AddAssignmentStep3FragmentArgs(__taskNameArray, __assignmentTitle, __finalDueDate)
    }
  }
}
