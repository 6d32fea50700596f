/*
 * Builds a two-button AlertDialog whose buttons decide nothing themselves and only call back into
 * the activity the fragment is attached to. The listener is captured in onAttach, which the
 * fragment lifecycle runs before onCreateDialog, so it is set before any button can be pressed.
 */
package com.example.taskapptest2

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/**
 * Asks whether to leave the add-assignment wizard; the answer goes to the host activity, which
 * must implement ConfirmDialogListener.
 */
class ConfirmNavigateHomeDialogFragment : DialogFragment() {

    interface ConfirmDialogListener {
        fun onDialogPositiveClick(dialog: DialogFragment)
        fun onDialogNegativeClick(dialog: DialogFragment)
    }

    private lateinit var listener: ConfirmDialogListener

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException when the host activity does not implement the
        // interface, so a wrong host fails as the dialog attaches rather than on a button press.
        listener = context as ConfirmDialogListener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireActivity())
            .setMessage(R.string.wizard_confirm_quit)
            .setPositiveButton(R.string.wizard_yes) { _, _ -> listener.onDialogPositiveClick(this) }
            .setNegativeButton(R.string.wizard_no) { _, _ -> listener.onDialogNegativeClick(this) }
            .create()
    }
}
