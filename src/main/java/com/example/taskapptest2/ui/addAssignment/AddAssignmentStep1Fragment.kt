/*
 * First step of the add-assignment wizard: it collects a title and a due date, keeps Next disabled
 * until both are present, and passes them with the incoming task name array to step 2 through Safe
 * Args. It shares an activity-scoped AddAssignmentViewModel with the later steps, reading and
 * writing the measured header height and the current step index. The local finalDueDate holds the
 * chosen date as a java.util.Date at local midnight and is captured by the date dialog, the input
 * check and the Next handler, so all three see the same value.
 */
package com.example.taskapptest2.ui.addAssignment

import android.app.DatePickerDialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.navigation.fragment.navArgs
import com.example.taskapptest2.R
import com.example.taskapptest2.dpToPx
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.shuhart.stepview.StepView
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date

class AddAssignmentStep1Fragment : Fragment() {

    private lateinit var addAssignmentViewModel: AddAssignmentViewModel
    private val args: AddAssignmentStep1FragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Taken from the activity, so steps 1 to 4 share one view model and its header height and
        // step index.
        addAssignmentViewModel =
            ViewModelProvider(requireActivity()).get(AddAssignmentViewModel::class.java)
        val root = inflater.inflate(R.layout.fragment_addassignment_step1, container, false)
        val titleInput = root.findViewById<TextInputEditText>(R.id.input_assignment_title)
        val dueDateInput = root.findViewById<TextInputEditText>(R.id.input_due_date)
        val nextBtn = root.findViewById<MaterialButton>(R.id.button_next)

        // The header is measured here once and kept in the view model, so steps 2 to 4 reuse it
        val headerOffsetView = root.findViewById<View>(R.id.header_offset_view)
        val headerOffsetViewParams = headerOffsetView.layoutParams
        val viewModelHeaderHeight = addAssignmentViewModel.headerHeight.value
        // Null means no step has measured the header yet; the measurement is posted because
        // measuredHeight stays 0 until the container has been laid out.
        if (viewModelHeaderHeight == null) {
            val headerContainer = root.findViewById<LinearLayout>(R.id.header_container)
            headerContainer.post {
                // The offset is the header's height less 16 dp, converted to pixels by dpToPx for
                // the current screen.
                headerOffsetViewParams.height = headerContainer.measuredHeight - dpToPx(16, requireContext())
                headerOffsetView.layoutParams = headerOffsetViewParams
                addAssignmentViewModel.setHeaderHeightValue(headerOffsetViewParams.height)
            }
        } else {
            headerOffsetViewParams.height = viewModelHeaderHeight
            headerOffsetView.layoutParams = headerOffsetViewParams
        }

        val stepView = root.findViewById<StepView>(R.id.step_view)
        stepView.setStepsNumber(4)
        val viewModelCurrentStep = addAssignmentViewModel.currentStep.value
        // The old step is read before this reset, so the indicator can start where the user came
        // from and then animate to 0.
        addAssignmentViewModel.setCurrentStep(0)
        // Coming back from step 2 animates the indicator back; a new assignment starts at step 0
        if (args.assignmentTitle != null && viewModelCurrentStep != null) {
            // Jumps without animation to the earlier step, e.g. 1 when returning from step 2, so
            // the posted go(0, true) animates back from there.
            stepView.go(viewModelCurrentStep, false)
        } else {
            stepView.go(0, false)
        }
        // Posted instead of called directly, so the animated move runs in a later main-looper
        // message, after the instant jump above has been applied.
        Handler(Looper.getMainLooper()).postDelayed({ stepView.go(0, true) }, 0)

        // Prefilled with the values step 2 sends back
        var finalDueDate: Date? = args.finalDueDate
        titleInput.setText(args.assignmentTitle)
        // Turns a Date into the calendar day it falls on in the device's time zone.
        val toLocalDate = { date: Date -> date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate() }
        finalDueDate?.let { dueDateInput.setText(toLocalDate(it).toString()) }

        // Next is enabled only with a non-blank title and a due date
        val checkInput = {
            nextBtn.isEnabled = !titleInput.text.isNullOrBlank() && finalDueDate != null
        }
        checkInput()
        titleInput.doAfterTextChanged { checkInput() }

        dueDateInput.setOnClickListener {
            // The dialog opens at the already chosen date, or at today when none has been chosen.
            val shownDate = finalDueDate?.let(toLocalDate) ?: LocalDate.now()
            val dialog = DatePickerDialog(requireContext(), { _, year, month, dayOfMonth ->
                // DatePicker months count from 0
                val date = LocalDate.of(year, month + 1, dayOfMonth)
                // Stored at the start of the chosen day in the system time zone, so toLocalDate
                // gives back the same day when the date is shown again.
                finalDueDate = Date.from(date.atStartOfDay(ZoneId.systemDefault()).toInstant())
                dueDateInput.setText(date.toString())
                checkInput()
            }, shownDate.year, shownDate.monthValue - 1, shownDate.dayOfMonth)
            // minDate is the current instant, so earlier days are disabled while today itself
            // stays selectable.
            dialog.datePicker.minDate = System.currentTimeMillis()
            dialog.show()
        }

        nextBtn.setOnClickListener { v ->
            addAssignmentViewModel.hideKeyboard(root.context, v)
            // finalDueDate is non-null here because checkInput enables Next only once a date is
            // set. The title is trimmed before it is passed on.
            val action = AddAssignmentStep1FragmentDirections.actionNavAddAssignmentStep1ToNavAddAssignmentStep2(
                args.taskNameArray,
                titleInput.text.toString().trim(),
                finalDueDate!!
            )
            Navigation.findNavController(v).navigate(action)
        }
        return root
    }
}
