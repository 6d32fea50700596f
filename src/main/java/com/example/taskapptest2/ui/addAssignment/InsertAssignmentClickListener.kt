/*
 * Handles the finish tap of the add-assignment flow. It first disables the button, then inserts an
 * Assignment built from the fragment's navigation arguments. It then waits on the view model's
 * lastInsertedAssignmentId. When a non-null id arrives, it turns every CalendarTask into a Task
 * under that id, inserts them in one call and navigates to the success screen. The tasks need the
 * new row's id, so their insert must come after the assignment's insert reports back.
 */
package com.example.taskapptest2.ui.addAssignment

import android.util.Log
import android.view.View
import android.widget.Button

import androidx.lifecycle.Observer
import androidx.navigation.Navigation

import com.example.taskapptest2.database.Assignment
import com.example.taskapptest2.database.Task
import com.example.taskapptest2.model.CalendarTask

import java.time.ZoneId

internal class InsertAssignmentClickListener(
    private val fragment: AddAssignmentStep4Fragment,
    private val calendarTaskList: ArrayList<CalendarTask>,
    private val finishBtn: Button
) : View.OnClickListener {

    override fun onClick(v: View?) {

        // Dimming and disabling the finish button at once keeps a second tap from starting another
        // insert while this one runs.
        finishBtn.isEnabled = false
        finishBtn.alpha = 0.4f

        // The due-date instant is reduced to a calendar day in the device's zone, so 23:30 UTC
        // counts as the next day on a device set two hours ahead.
        val date = fragment.args.finalDueDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate()

        fragment.taskViewModel.insertAssignment(
            Assignment(
                fragment.args.assignmentTitle,
                date
            )
        )


        // Once the assignment row exists, store its tasks under the new id and move on
        fragment.taskViewModel.lastInsertedAssignmentId.observe(
            fragment.viewLifecycleOwner,
            object : Observer<Long?> {

                override fun onChanged(insertedId: Long?) {


                    // A null id is skipped, so the observer keeps waiting until a real id is
                    // posted.
                    insertedId?.let { longValue ->

                        Log.d("mats", "Inserted assignment with id: $longValue")

                        // Task takes an Int, so an id above Int.MAX_VALUE would wrap to a negative
                        // number here.
                        val assignmentId = longValue.toInt()

                        val list = calendarTaskList.map { calendarTask ->
                            Task(assignmentId, calendarTask.taskName, calendarTask.taskDueDate, calendarTask.taskColor)
                        }

                        fragment.taskViewModel.insertTask(list)

                        // Navigation runs only after the task insert has been requested, and only
                        // when an id was received.
                        val navController = Navigation.findNavController(fragment.requireView())
                        navController.navigate(
                            AddAssignmentStep4FragmentDirections.actionNavAddAssignmentStep4ToNavAddAssignmentSuccess()
                        )
                    }

                }
            }
        )

    }
}
