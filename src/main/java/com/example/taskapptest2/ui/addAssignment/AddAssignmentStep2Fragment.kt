/*
 * Runs the second of four steps for adding an assignment: the user edits a list of task names,
 * seeded from the navigation arguments, in a RecyclerView of text fields. The trimmed, non-blank
 * names go forward to step 3 or back to step 1, together with the unchanged title and due date. An
 * activity-scoped AddAssignmentViewModel carries the header height and the current step between
 * the steps. The next button's enabled state follows whether any attached row holds text, and the
 * quit button opens a confirmation dialog.
 */
package com.example.taskapptest2.ui.addAssignment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.activity.OnBackPressedCallback
import androidx.core.view.children
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.taskapptest2.ConfirmNavigateHomeDialogFragment
import com.example.taskapptest2.InputListStep2Adapter
import com.example.taskapptest2.R
import com.example.taskapptest2.dpToPx
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.shuhart.stepview.StepView

class AddAssignmentStep2Fragment : Fragment() {

    private lateinit var addAssignmentViewModel: AddAssignmentViewModel
    val args: AddAssignmentStep2FragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Scoping to the activity gives every step fragment the same instance, so values set by
        // one step are still there when another step's view is created.
        addAssignmentViewModel =
            ViewModelProvider(requireActivity()).get(AddAssignmentViewModel::class.java)
        val root = inflater.inflate(R.layout.fragment_addassignment_step2, container, false)
        val scrollView = root.findViewById<NestedScrollView>(R.id.scroll_view)
        val recyclerView = root.findViewById<RecyclerView>(R.id.task_input_recyclerview)
        val nextBtn = root.findViewById<MaterialButton>(R.id.button_next)
        val quitButton = root.findViewById<MaterialButton>(R.id.quit_addassignment_button)

        val headerOffsetView = root.findViewById<View>(R.id.header_offset_view)

        // Forward touches on the header offset area to the quit button
        headerOffsetView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, e: MotionEvent): Boolean {
                view.performClick()
                // The spacer scrolls with the content, so its coordinates are shifted by the
                // scroll offset before reaching the quit button; a touch at y=40 after scrolling
                // 100px arrives as y=-60. The event object itself is changed in place.
                e.offsetLocation(0f, -scrollView.scrollY.toFloat())
                quitButton.dispatchTouchEvent(e)
                // Returning true consumes the event, so the spacer keeps receiving the rest of the
                // gesture and forwards it too.
                return true
            }
        })

        val headerOffsetViewParams = headerOffsetView.layoutParams
        val viewModelHeaderHeight = addAssignmentViewModel.headerHeight.value

        // Measure the header only when no height is stored in the viewmodel
        if (viewModelHeaderHeight == null) {
            val headerContainer = root.findViewById<LinearLayout>(R.id.header_container)
            // Posting defers the measurement until after layout, when measuredHeight is set; the
            // spacer is made 16dp shorter than the header. The measured value is not written back
            // to the viewmodel here.
            headerContainer.post(object : Runnable {
                override fun run() {
                    headerOffsetViewParams.height = headerContainer.measuredHeight - dpToPx(16, requireContext())
                    headerOffsetView.layoutParams = headerOffsetViewParams

                }
            })
        } else {
            // Load header height from viewmodel if it was set on a previous step.
            headerOffsetViewParams.height = viewModelHeaderHeight
            headerOffsetView.layoutParams = headerOffsetViewParams
        }

        val stepView = root.findViewById<StepView>(R.id.step_view)
        stepView.setStepsNumber(4)

        // The previous step is read before being overwritten with 1, so the indicator can first
        // jump without animation to where the user came from, for example 2 when returning from
        // step 3. Indices are zero-based, so 1 is the second of four.
        val viewModelCurrentStep = addAssignmentViewModel.currentStep.value
        addAssignmentViewModel.setCurrentStep(1)
        if (viewModelCurrentStep != null) {
            stepView.go(viewModelCurrentStep, false)
        } else {
            stepView.go(0, false)
        }

        // A zero delay still queues the animated move after the current work on the main thread,
        // so it runs after the immediate jump above.
        Handler(Looper.getMainLooper()).postDelayed({
            stepView.go(1, true)
        }, 0)

        // Enable the next button only if at least one task has a non-blank name
        val checkEmpty = fun() {
            var hasName = false
            for (tasks in recyclerView.children) {
                val inputField = tasks.findViewById<TextInputEditText>(R.id.input_task_name)
                if (!inputField.text.toString().isBlank()) {
                    hasName = true
                    break
                }
            }
            nextBtn.isEnabled = hasName
        }

        // Holds the item count seen on the previous callback, so the callback can detect the list
        // shrinking.
        var prevRecyclerViewSize = 0
        val inputListStep2Adapter = InputListStep2Adapter(inflater.context,
            fun(currentView: View) {
                val inputTaskName = currentView.findViewById<TextInputEditText>(R.id.input_task_name)
                val recyclerViewSize = recyclerView.adapter!!.itemCount

                // When the list drops from several items to exactly one, focus moves to the
                // remaining row.
                if (recyclerViewSize == 1 && prevRecyclerViewSize > 1) {
                    Log.d("mats", "recyclerView childCnt == 1")
                    currentView.requestFocus()
                }

                // fling(0) stops any scroll already in progress before smooth scrolling to the
                // row's bottom, once the row has been laid out.
                scrollView.post(object : Runnable {
                    override fun run() {
                        scrollView.fling(0)
                        scrollView.smoothScrollTo(0, currentView.bottom)
                    }
                })


                // Attach text changed listener if it's newly added
                inputTaskName?.addTextChangedListener(object : TextWatcher {

                    // Every edit re-evaluates whether the next button should be enabled.
                    override fun afterTextChanged(editable: Editable) {
                        checkEmpty()
                    }

                    override fun beforeTextChanged(
                        charSequence: CharSequence?, i: Int, i1: Int, i2: Int
                    ) {

                    }

                    override fun onTextChanged(
                        charSequence: CharSequence?, i: Int, i1: Int, i2: Int
                    ) {
                    }
                })

                prevRecyclerViewSize = recyclerViewSize
            })

        // The initial enabled state depends only on whether names were passed in, not on their
        // content.
        if (args.taskNameArray != null) {
            Log.d("mats", "args NOT NULL")
            nextBtn.isEnabled = true
        } else {
            Log.d("mats", "args NULL")
            nextBtn.isEnabled = false
        }

        recyclerView.adapter = inputListStep2Adapter
        recyclerView.layoutManager = LinearLayoutManager(inflater.context)

        // Fill the list with the task names passed in the arguments
        inputListStep2Adapter.setTaskInputList(args.taskNameArray)

        // Trims every field and drops blank ones; fields "  Read ", "" and "Write" give ["Read",
        // "Write"].
        val createTaskListBundle: () -> Array<String>? = fun(): Array<String>? {
            val taskNameList = mutableListOf<String>()
            for (view in recyclerView.children) {
                val textInput = view.findViewById<TextInputEditText>(R.id.input_task_name)
                val taskName = textInput.text.toString().trim()
                if (taskName.isNotBlank()) taskNameList.add(taskName)
            }

            // Return null if no task names were entered
            return if (taskNameList.isEmpty()) null else taskNameList.toTypedArray()
        }

        // Sends the current names back to step 1 (null when there are none), so they can be
        // restored when the user comes forward again.
        val navigateBack = fun() {
            addAssignmentViewModel.hideKeyboard(root.context, requireView())
            val action = AddAssignmentStep2FragmentDirections.actionNavAddAssignmentStep2ToNavAddAssignmentStep1(
                    createTaskListBundle(),
                    args.assignmentTitle,
                    args.finalDueDate
                )
            Navigation.findNavController(requireView()).navigate(action)
        }

        // Tied to the view lifecycle, the callback is removed when the view is destroyed; system
        // back takes the same path as the previous button.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    Log.d("mats", "callback handleOnBackPressed")
                    navigateBack()
                }
            })

        nextBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                addAssignmentViewModel.hideKeyboard(root.context, v)
                val action =
                    AddAssignmentStep2FragmentDirections.actionNavAddAssignmentStep2ToAddAssignmentStep3Fragment(
                        createTaskListBundle()!!,
                        args.assignmentTitle,
                        args.finalDueDate
                    )
                Navigation.findNavController(v).navigate(action)
            }
        })

        val previousButton = root.findViewById<Button>(R.id.button_previous)
        previousButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                navigateBack()
            }
        })

        quitButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                addAssignmentViewModel.hideKeyboard(root.context, requireView())
                val dialog = ConfirmNavigateHomeDialogFragment()
                // The dialog handles the confirmation; the tag identifies it in the activity's
                // fragment manager.
                dialog.show(requireActivity().supportFragmentManager, "confirmExit")

            }
        })
        return root
    }

}
