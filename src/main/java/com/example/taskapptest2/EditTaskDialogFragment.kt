/*
 * Fills a name field and a date picker from the fragment arguments and, on OK, writes the edited
 * values through the activity-scoped TaskViewModel. Cancel and dismissal leave the task unchanged,
 * and nothing is written back until OK is pressed.
 */
package com.example.taskapptest2

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.DatePicker
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.example.taskapptest2.database.TaskViewModel
import com.google.android.material.textfield.TextInputEditText
import java.time.LocalDate

/**
 * Edits a task's name and due date. Expects the arguments "taskId", "taskName" and "taskDueDate"
 * (a LocalDate) that the task adapters put; a blank name is not saved.
 */
class EditTaskDialogFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        // Scoped to the activity, so this dialog works on the same TaskViewModel instance as the
        // screens that opened it.
        val taskViewModel = ViewModelProvider(requireActivity()).get(TaskViewModel::class.java)
        val view = requireActivity().layoutInflater.inflate(R.layout.layout_edit_task_dialog, null)
        val nameInput = view.findViewById<TextInputEditText>(R.id.edit_task_name)
        val datePicker = view.findViewById<DatePicker>(R.id.edit_task_due_date)
        nameInput.setText(args.getString("taskName"))
        // A missing "taskDueDate" argument gives null here and the non-null cast throws, so
        // callers must always pass it.
        val dueDate = args.getSerializable("taskDueDate") as LocalDate
        // DatePicker months count from 0
        datePicker.updateDate(dueDate.year, dueDate.monthValue - 1, dueDate.dayOfMonth)
        return AlertDialog.Builder(requireActivity(), R.style.CustomDialogStyle)
            .setView(view)
            .setPositiveButton(R.string.ok) { _, _ ->
                val name = nameInput.text.toString()
                if (name.isNotBlank()) {
                    // The picker's 0-based month is turned back into a 1-based one, e.g. picker
                    // month 11 becomes December (12). The task is looked up by the "taskId"
                    // argument.
                    taskViewModel.updateTask(
                        args.getInt("taskId"), name,
                        LocalDate.of(datePicker.year, datePicker.month + 1, datePicker.dayOfMonth)
                    )
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .create()
    }
}
