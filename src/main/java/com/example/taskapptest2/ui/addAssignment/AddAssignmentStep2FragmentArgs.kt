/*
 * Converts the arguments of the second add-assignment step between typed properties and an Android
 * Bundle, using the same three string keys in both directions. toBundle writes every property,
 * while fromBundle reads them back. In fromBundle, taskNameArray is optional and falls back to
 * null. assignmentTitle and finalDueDate must be present and non-null, or an
 * IllegalArgumentException is thrown.
 */
package com.example.taskapptest2.ui.addAssignment

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable
import java.util.Date

data class AddAssignmentStep2FragmentArgs(
  val taskNameArray: Array<out String>? = null,
  val assignmentTitle: String,
  val finalDueDate: Date
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putStringArray("taskNameArray", this.taskNameArray)
    result.putString("assignmentTitle", this.assignmentTitle)
    // java.util.Date implements Serializable but not Parcelable, so the date is stored through
    // putSerializable.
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

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): AddAssignmentStep2FragmentArgs {
      // The class loader is used when the Bundle unparcels its stored objects, such as the
      // serialized date.
      bundle.setClassLoader(AddAssignmentStep2FragmentArgs::class.java.classLoader)
      val __taskNameArray : Array<out String>?
      if (bundle.containsKey("taskNameArray")) {
        __taskNameArray = bundle.getStringArray("taskNameArray")
      } else {
        // An absent key gives null, the same as the constructor default.
        __taskNameArray = null
      }
      val __assignmentTitle : String?
      if (bundle.containsKey("assignmentTitle")) {
        __assignmentTitle = bundle.getString("assignmentTitle")
        // A present key can still hold null, for example after putString("assignmentTitle", null),
        // and that is rejected too.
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
          // The cast to Date? lets a stored null reach the check below, while a stored value of
          // any other type fails here with a ClassCastException.
          __finalDueDate = bundle.get("finalDueDate") as Date?
        } else {
          throw UnsupportedOperationException(Date::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__finalDueDate == null) {
          throw IllegalArgumentException("Argument \"finalDueDate\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"finalDueDate\" is missing and does not have an android:defaultValue")
      }
      return AddAssignmentStep2FragmentArgs(__taskNameArray, __assignmentTitle, __finalDueDate)
    }
  }
}
