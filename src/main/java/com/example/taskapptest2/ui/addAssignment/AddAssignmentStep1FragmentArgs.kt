/*
 * Converts three optional navigation arguments between a typed object and an Android Bundle.
 * toBundle writes each value under a fixed string key and fromBundle reads the same keys back, so
 * the key names in both methods must match. A key that is absent comes back as null.
 */
package com.example.taskapptest2.ui.addAssignment

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable
import java.util.Date

data class AddAssignmentStep1FragmentArgs(
    val taskNameArray: Array<String>? = null,
    val assignmentTitle: String? = null,
    val finalDueDate: Date? = null
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putStringArray("taskNameArray", this.taskNameArray)
        result.putString("assignmentTitle", this.assignmentTitle)
        // java.util.Date implements Serializable but not Parcelable, so the second branch runs and
        // the date is stored with putSerializable. A null date is stored as a null entry under the
        // key.
        if (Parcelable::class.java.isAssignableFrom(Date::class.java)) {
            result.putParcelable("finalDueDate", this.finalDueDate as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Date::class.java)) {
            result.putSerializable("finalDueDate", this.finalDueDate as Serializable?)
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AddAssignmentStep1FragmentArgs {
            // The class loader is set before any value is read, so the Bundle can resolve app
            // classes when it unpacks stored values.
            bundle.classLoader = AddAssignmentStep1FragmentArgs::class.java.classLoader
            val __taskNameArray : Array<String>?
            if (bundle.containsKey("taskNameArray")) {
                __taskNameArray = bundle.getStringArray("taskNameArray")
            } else {
                __taskNameArray = null
            }
            val __assignmentTitle : String?
            if (bundle.containsKey("assignmentTitle")) {
                __assignmentTitle = bundle.getString("assignmentTitle")
            } else {
                __assignmentTitle = null
            }
            val __finalDueDate : Date?
            if (bundle.containsKey("finalDueDate")) {
                // If the key is present but holds null, the date is still null, because the cast
                // targets Date?.
                if (Parcelable::class.java.isAssignableFrom(Date::class.java) ||
                        Serializable::class.java.isAssignableFrom(Date::class.java)) {
                    __finalDueDate = bundle.get("finalDueDate") as Date?
                } else {
                    throw UnsupportedOperationException(Date::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                __finalDueDate = null
            }
            return AddAssignmentStep1FragmentArgs(__taskNameArray, __assignmentTitle, __finalDueDate)
        }
    }
}
