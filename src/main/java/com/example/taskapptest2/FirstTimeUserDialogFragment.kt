/*
 * Builds a non-cancelable dialog that asks for a name and passes it to the hosting MainActivity. A
 * text watcher enables the confirm button only while the field holds non-blank text. The click
 * handler stores the typed text and dismisses the dialog.
 */
package com.example.taskapptest2

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.fragment.app.DialogFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText

class FirstTimeUserDialogFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return activity?.let {
            val builder = AlertDialog.Builder(it, R.style.CustomDialogStyle)
            val inflater = requireActivity().layoutInflater
            val view = inflater.inflate(R.layout.layout_first_time_user_dialog, null)
            val text = view.findViewById<TextInputEditText>(R.id.text_input_name)
            val button = view.findViewById<MaterialButton>(R.id.button_confirm)
            // Starts disabled, so a blank name cannot be confirmed before the user types anything.
            button.isEnabled = false
            text.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) { }
                override fun beforeTextChanged(s: CharSequence?,
                                               start: Int,
                                               count: Int,
                                               after: Int) { }
                override fun onTextChanged(s: CharSequence?,
                                           start: Int,
                                           before: Int,
                                           count: Int) {
                    // Whitespace-only input such as "  " counts as blank, so the button is
                    // disabled again.
                    button.isEnabled = !s.isNullOrBlank()
                }
            })
            button.setOnClickListener {
                (activity as MainActivity).setSharedPreferenceName(text.text.toString())
                requireDialog().dismiss()
            }
            builder.apply {
                setView(view)
                // With cancel off, back presses and outside taps do not close the dialog, so
                // confirming is the only way out.
                setCancelable(false)
            }
            builder.create()
        } ?: throw IllegalStateException("Activity cannot be null")
    }
}
