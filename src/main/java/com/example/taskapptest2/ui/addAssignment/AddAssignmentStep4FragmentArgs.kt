/*
 * Carries the four inputs of the fourth add-assignment step and converts them to and from an
 * Android Bundle, the form in which the navigation library passes arguments between destinations.
 * toBundle writes each field under a key equal to its property name, and fromBundle reads those
 * same keys back, so the two must agree on key names for a round trip to work. fromBundle treats
 * every argument as required and throws IllegalArgumentException on an absent key or a null value.
 * hashCode is overridden so that the two arrays are hashed by content rather than by identity.
 */
package com.example.taskapptest2.ui.addAssignment

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable
import java.util.Date

/**
 * taskNameArray and taskColorCodes are held as separate arrays, and nothing here checks that their
 * lengths match.
 */
data class AddAssignmentStep4FragmentArgs(
        val taskNameArray: Array<String>,
        val assignmentTitle: String,
        val finalDueDate: Date,
        val taskColorCodes: IntArray
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putStringArray("taskNameArray", this.taskNameArray)
        result.putString("assignmentTitle", this.assignmentTitle)
        // java.util.Date implements Serializable but not Parcelable, so the first branch is
        // skipped and the date is stored with putSerializable.
        if (Parcelable::class.java.isAssignableFrom(Date::class.java)) {
            result.putParcelable("finalDueDate", this.finalDueDate as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Date::class.java)) {
            result.putSerializable("finalDueDate", this.finalDueDate as Serializable)
        } else {
            throw UnsupportedOperationException(Date::class.java.name +
                    " must implement Parcelable or Serializable or must" +
                    " be an Enum.")
        }
        result.putIntArray("taskColorCodes", this.taskColorCodes)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AddAssignmentStep4FragmentArgs {
            // The class loader is set before any read so that values in a parcelled bundle are
            // unpacked with this class's loader.
            bundle.classLoader = AddAssignmentStep4FragmentArgs::class.java.classLoader
            val __taskNameArray : Array<String>?
            if (bundle.containsKey("taskNameArray")) {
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
                    // A null entry becomes null through the cast to Date? and is rejected below,
                    // while a non-null entry of another type throws ClassCastException here.
                    __finalDueDate = bundle.get("finalDueDate") as Date?
                } else {
                    throw UnsupportedOperationException(Date::class.java.name +
                            " must implement Parcelable or Serializable or must" +
                            " be an Enum.")
                }
                if (__finalDueDate == null) {
                    throw IllegalArgumentException("Argument \"finalDueDate\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"finalDueDate\" is missing and does not have an android:defaultValue")
            }
            val __taskColorCodes : IntArray?
            if (bundle.containsKey("taskColorCodes")) {
                __taskColorCodes = bundle.getIntArray("taskColorCodes")
                if (__taskColorCodes == null) {
                    throw IllegalArgumentException("Argument \"taskColorCodes\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"taskColorCodes\" is missing and does not have an android:defaultValue")
            }
            return AddAssignmentStep4FragmentArgs(__taskNameArray, __assignmentTitle, __finalDueDate, __taskColorCodes)
        }
    }

    override fun hashCode(): Int {
        // With content hashes a, b, c and d, the result is ((a*31+b)*31+c)*31+d, computed with
        // silent Int overflow.
        var result = taskNameArray.contentHashCode()
        result = 31 * result + assignmentTitle.hashCode()
        result = 31 * result + finalDueDate.hashCode()
        result = 31 * result + taskColorCodes.contentHashCode()
        return result
    }
}
