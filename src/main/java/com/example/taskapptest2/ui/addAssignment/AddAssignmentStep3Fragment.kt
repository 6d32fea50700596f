/*
 * Runs the third step of a four-step add-assignment flow. Each task name from the navigation
 * arguments becomes an expandable row, and the user may split that row into subtasks. The
 * activity-scoped AddAssignmentViewModel carries the header height and the previous step across
 * steps. A local animationInProgress flag, shared by the expand and collapse lambdas, blocks row
 * toggles while an animation is running. On Next, verifyInputs must pass before getAllTasks
 * flattens the rows into names. allTasks is then observed once to pick one colour per name before
 * navigating to step 4. Back and Previous skip validation and return the flattened names to step
 * 2.
 */
package com.example.taskapptest2.ui.addAssignment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.core.view.iterator
import androidx.core.widget.NestedScrollView
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.taskapptest2.ConfirmNavigateHomeDialogFragment
import com.example.taskapptest2.R
import com.example.taskapptest2.TaskInputExpandableListAdapter
import com.example.taskapptest2.database.Task
import com.example.taskapptest2.database.TaskViewModel
import com.example.taskapptest2.dpToPx
import com.example.taskapptest2.setTextColorRes
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.shuhart.stepview.StepView

/**
 * All wiring happens in onCreateView, and the listeners capture local views and lambdas rather
 * than fields.
 */
class AddAssignmentStep3Fragment : Fragment(){

    /**
     * Shared with the other steps because it comes from the activity, so headerHeight and
     * currentStep outlive this fragment.
     */
    private lateinit var addAssignmentViewModel: AddAssignmentViewModel
    /**
     * Scoped to this fragment and read only for the colour codes of existing tasks.
     */
    private lateinit var taskViewModel : TaskViewModel

    /**
     * taskNameArray fills the rows, while assignmentTitle and finalDueDate are passed on unchanged
     * in both directions.
     */
    private val args:AddAssignmentStep3FragmentArgs by navArgs()


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        addAssignmentViewModel = ViewModelProvider(requireActivity()).get(AddAssignmentViewModel::class.java)
        taskViewModel = ViewModelProvider(this).get(TaskViewModel::class.java)

        val root = inflater.inflate(R.layout.fragment_addassigment_step3, container, false)

        //initial setup
        //add listeners to offset header. offset header is positioned below toolbar to scroll similarly with the rest of the item
        val scrollView = root.findViewById<NestedScrollView>(R.id.scroll_view)
        val topBarQuitBtn = root.findViewById<MaterialButton>(R.id.quit_addassignment_button)
        val headerOffsetView = root.findViewById<View>(R.id.header_offset_view)

        // The offset view lies over the toolbar inside the scrolled content, so a touch is shifted
        // up by scrollY into toolbar coordinates and handed to the quit button. For example, at
        // scrollY 40 a touch at y 60 arrives at y 20. Returning true consumes the event here.
        headerOffsetView.setOnTouchListener{v:View, event:MotionEvent ->
            v.performClick()
            event.offsetLocation(0f, -scrollView.scrollY.toFloat())
            topBarQuitBtn.dispatchTouchEvent(event)
            true}

        val params = headerOffsetView.layoutParams
        val savedHeight = addAssignmentViewModel.headerHeight.value

        // A stored height is applied directly, which avoids waiting for a layout pass.
        if(savedHeight !=null){
            params.height = savedHeight
            headerOffsetView.layoutParams = params

        }else{
            val headerContainer = root.findViewById<LinearLayout>(R.id.header_container)
            // Posting defers the read until after layout, so measuredHeight is filled in rather
            // than zero.
            headerContainer.post{
                val topBarHeight = headerContainer.measuredHeight
                // The offset ends 16dp short of the measured header height.
                params.height = topBarHeight - 16.dpToPx(requireContext())
                headerOffsetView.layoutParams = params
            }
        }


        //stepview animation setup
        val stepView = root.findViewById<StepView>(R.id.step_view)
        // The indicator shows four steps, and this fragment is index 2.
        stepView.stepsNumber = 4

        //back button vs continue dif animation
        val savedStep = addAssignmentViewModel.currentStep.value
        // The previous value is read before it is overwritten, so it still shows which step the
        // user arrived from.
        addAssignmentViewModel.setCurrentStep(2)

        // The indicator is placed without animation at the step the user came from, for example 3
        // when returning from step 4. The animated move to 2 then runs in the matching direction.
        if (savedStep !=null) stepView.go(savedStep
            , false)
        else stepView.go(1, false)

        // A zero delay still queues the animated move behind the current message, so the
        // unanimated jump shows first.
        Handler(Looper.getMainLooper()).postDelayed({ stepView.go(2, true)
        }, 0)


        val recyclerView = root.findViewById<RecyclerView>(R.id.task_input_expand_recyclerview)
        // Nested scrolling is turned off so the outer NestedScrollView handles all scrolling of
        // the list.
        recyclerView.isNestedScrollingEnabled = false


        //animations ----------------------------------------------------------------------------------
        var animationInProgress = false

        // Grows a row's input area from 0 to targetHeight over 150ms, then sets WRAP_CONTENT so
        // inputs added later can enlarge it. A targetHeight of 0 animates nothing, and the area
        // jumps straight to WRAP_CONTENT at the end.
        val animateExpandContainer = {container:ViewGroup, targetHeight:Int ->
            val animator = ValueAnimator.ofInt(0, targetHeight)
            animator.duration = 150L
            animator.addUpdateListener{
                animationInProgress = true
                val height = animator.animatedValue as Int
                container.layoutParams.height = height

                // Assigning layoutParams again requests a new layout; changing the height field
                // alone would not redraw.
                container.layoutParams = container.layoutParams
            }
            animator.addListener(object: AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    container.clearAnimation()
                    container.layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
                    animationInProgress = false
                }
            })
            container.visibility = View.VISIBLE
            animator.start()
        }
        // Shrinks the area to 0 and then sets it to GONE. The height is left at 0, so the next
        // expand starts from 0. The keyboard is hidden because the focused input may be inside the
        // area being collapsed.
        val animateCollapseContainer = { container: ViewGroup, targetHeight: Int ->
            val animator = ValueAnimator.ofInt(targetHeight, 0)
            animator.duration = 150L
            val params = container.layoutParams
            animator.addUpdateListener {
                animationInProgress = true
                params.height = animator.animatedValue as Int
                container.layoutParams = params
            }
            animator.addListener(object: AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    container.clearAnimation()
                    container.visibility = View.GONE
                    animationInProgress = false
                }
            })
            animator.start()
            addAssignmentViewModel.hideKeyboard(root.context, container)

        }
        // Grows the badge's width and height together from 0 to 24dp. The visibility check stops
        // repeated checkEmpty calls from restarting the animation.
        val fadeIn = { container: ViewGroup ->
            if (container.visibility != View.VISIBLE) {
                val animator = ValueAnimator.ofInt(0, 24.dpToPx(container.context))
                animator.duration = 100L
                val params = container.layoutParams
                animator.addUpdateListener {
                    val valueHeightWidth = animator.animatedValue as Int
                    params.height = valueHeightWidth
                    params.width = valueHeightWidth
                    container.layoutParams = params
                }
                container.visibility = View.VISIBLE
                animator.start()
            }
        }
        // Reverse of fadeIn: it runs only while the badge is visible and sets it to GONE once the
        // size reaches 0.
        val fadeOut = { container: ViewGroup ->
            if (container.visibility == View.VISIBLE) {
                val animator = ValueAnimator.ofInt(24.dpToPx(container.context), 0)
                animator.duration = 100L
                val params = container.layoutParams
                animator.addUpdateListener {
                    val valueHeightWidth = animator.animatedValue as Int
                    params.height = valueHeightWidth
                    params.width = valueHeightWidth
                    container.layoutParams = params
                }
                animator.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        container.clearAnimation()
                        container.visibility = View.GONE
                    }
                })
                animator.start()
            }
        }
        //recyclerview + adapter + animations ------------------------------------------------------------------------------

        val adapter = TaskInputExpandableListAdapter(inflater.context,
            {newTaskItemView ->
                val parentContainer = newTaskItemView.findViewById<ConstraintLayout>(R.id.item_root_container)
                //first and second subtask inputs
                val topInputView = newTaskItemView.findViewById<TextInputEditText>(R.id.input_subtask1_name)
                val secondInputView = newTaskItemView.findViewById<TextInputEditText>(R.id.input_subtask2_name)
                // Holds the TextInputLayout rows followed by one trailing child. New inputs are
                // inserted just before that last child.
                val bottomBar = newTaskItemView.findViewById<LinearLayout>(R.id.subtask_input_container)
                val topBar = newTaskItemView.findViewById<LinearLayout>(R.id.topbar_expandable)
                val taskTitle = topBar.findViewById<TextView>(R.id.task_title)
                val dropdownIcon = newTaskItemView.findViewById<ImageView>(R.id.expand_icon)
                val addButton = newTaskItemView.findViewById<MaterialButton>(R.id.button_add_input)
                val taskCountContainer =topBar.findViewById<RelativeLayout>(R.id.task_count_container)
                // This is the expand target. It is refreshed on every collapse because added
                // inputs change the height.
                var savedHeight = bottomBar.measuredHeight

                // Scans the inputs and counts the non-blank ones. It notes whether any input is
                // blank and whether any still shows an error. Two or more filled inputs grey and
                // strike through the title and show the count badge. For example, inputs "a", "b"
                // and "" give a count of 2, a struck title and badge "2", and a hidden add button
                // because one input is blank.
                val checkEmpty : () -> Unit = {
                    var notEmptyCount = 0
                    var isEmpty = false
                    var isError =false

                    for (subtask in bottomBar) {
                        if (subtask is TextInputLayout) {
                            val subtaskText = subtask.editText?.text
                            if ("$subtaskText".isBlank()) {
                                isEmpty = true
                            } else {
                                notEmptyCount++
                            }
                            if (!isError && subtask.isErrorEnabled) isError=true

                        }
                    }
                    //is more than one task being entered?
                    if (notEmptyCount > 1) {
                        taskTitle.setTextColorRes(R.color.colorGrayBlue)
                        taskTitle.paintFlags = taskTitle.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

                        //taskcount in title bar
                        val taskCountText = taskCountContainer.findViewById<TextView>(R.id.task_count_text)
                        taskCountText.text = notEmptyCount.toString()
                        fadeIn(taskCountContainer)

                    } else {
                        taskTitle.setTextColorRes(R.color.colorBlack)
                        taskTitle.paintFlags = taskTitle.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                        fadeOut(taskCountContainer)
                    }

                    if (!isEmpty) {
                        // The add button appears only when no input is blank, so an empty slot
                        // must be filled before another is added. On first appearance the row's
                        // bottom is scrolled into view.
                        if (addButton.visibility != View.VISIBLE) {
                            addButton.visibility = View.VISIBLE

                            scrollView.post {
                                //fling to stop scrolling, then scroll to the bottom of the item
                                scrollView.fling(0)
                                scrollView.smoothScrollTo(0, newTaskItemView.bottom)
                            }
                        }
                    } else {
                        if (addButton.visibility == View.VISIBLE) {
                            addButton.visibility = View.GONE
                        }
                    }
                    if(isError && (notEmptyCount==0 || notEmptyCount>1)) {
                        // Clears errors set by verifyInputs once the row is valid again, meaning
                        // none filled or at least two filled. A count of exactly 1 keeps the
                        // errors.
                        val errorIconView = topBar.findViewById<View>(R.id.error_icon)
                        errorIconView.visibility = View.GONE
                        for (subtask in bottomBar) {
                            if (subtask is TextInputLayout) {
                                subtask.isErrorEnabled = false
                            }
                        }
                    }
                }

                // An input changes between blank and filled only at lengths 0 and 1, so typing
                // longer text skips the scan.
                topInputView.doAfterTextChanged {
                    if ("${topInputView.text}".length < 2) {
                        checkEmpty()
                    }
                }
                secondInputView.doAfterTextChanged {
                    if ("${secondInputView.text}".length < 2) {
                        checkEmpty()
                    }
                }

                topInputView.setOnFocusChangeListener { _, _ -> }
                secondInputView.setOnFocusChangeListener { _, _ -> }

                // Taps are ignored while an expand or collapse is running.
                topBar.setOnClickListener{
                    if(!animationInProgress){
                        if(bottomBar.visibility == View.VISIBLE) {
                            // The height is measured again before collapsing so the next expand
                            // returns to the current size.
                            savedHeight = bottomBar.measuredHeight
                            animateCollapseContainer(bottomBar, savedHeight)
                            dropdownIcon.rotation = 180f
                        }else{
                            animateExpandContainer(bottomBar, savedHeight)
                            dropdownIcon.rotation = 0f
                            val rect = Rect()
                            parentContainer.getDrawingRect(rect)
                            scrollView.offsetDescendantRectToMyCoords(parentContainer, rect)
                            val offset = rect.top
                            scrollView.post { }
                        }
                    }
                }
                // Adds a new input row whose end icon removes that row and rescans the inputs.
                addButton.setOnClickListener{
                    val newInputViewLayout = inflater.inflate(R.layout.item_subtask_input, container, false)
                    val textInputLayout = newInputViewLayout.findViewById<TextInputLayout>(R.id.subtask_inputlayout)
                    val subtaskInput = newInputViewLayout.findViewById<TextInputEditText>(R.id.input_subtask_name)

                    textInputLayout.setEndIconOnClickListener{
                        bottomBar.removeView(textInputLayout)
                        checkEmpty()
                    }

                    // Inserting at childCount - 1 keeps the trailing child last.
                    val listSize = bottomBar.childCount -1
                    bottomBar.addView(newInputViewLayout, listSize)
                    // The new input is blank, so this scan hides the add button until the input is
                    // filled.
                    checkEmpty()
                    textInputLayout.requestFocus()
                    subtaskInput.doAfterTextChanged {
                        if ("${subtaskInput.text}".length < 2) {
                            checkEmpty()
                        }
                    }
                    scrollView.post{ }
                }
        })
        //end adapter ------------------------------------------------------------------------------
        recyclerView.adapter = adapter
        // Vertical layout for the task rows.
        recyclerView.layoutManager = LinearLayoutManager(inflater.context)

        //fill the inputs with the task names passed in
        adapter.setTaskInputList(args.taskNameArray)

        // Fails any row with exactly one filled input. Every input in that row gets an error with
        // a blank message and zero-size error text, so only the error styling shows. The input
        // just before the trailing child gets the visible 12sp message. Rows with zero or two or
        // more filled inputs pass. The result is true only if no row failed, and it iterates only
        // the RecyclerView's current child views.
        val verifyInputs : () -> Boolean = {
            var validInput = true
            for(task in recyclerView.children){
                val bottomBar = task.findViewById<LinearLayout>(R.id.subtask_input_container)
                val inputCount = bottomBar.children.filterIsInstance<TextInputLayout>().count { view ->
                    !"${view.editText?.text}".isBlank()}

                if(inputCount==1){
                    //there is only one task in a category
                    val inputsInGroup = task.findViewById<LinearLayout>(R.id.subtask_input_container).children
                    for(input in inputsInGroup){
                        if(input is TextInputLayout) {
                            input.isErrorEnabled = true
                            input.error = null
                            input.error = " "
                            val errorText = input.findViewById<TextView>(R.id.textinput_error)
                            errorText.textSize = 0f
                        }
                    }
                    task.findViewById<LinearLayout>(R.id.subtask_input_container).apply{
                    // childCount - 2 picks the last input, because the trailing child sits at
                    // childCount - 1.
                    val secondChild = getChildAt(childCount - 2) as TextInputLayout
                        val errorText = secondChild.findViewById<TextView>(R.id.textinput_error)
                        errorText.textSize = 12f
                        secondChild.error = null
                        secondChild.error = "Error: Two or more tasks are needed to divide"
                    }
                    //make error icon GONE to visible
                    val errorIcon = task.findViewById<View>(R.id.error_icon)
                    // The row header's error icon stays visible until checkEmpty finds the row
                    // valid again.
                    errorIcon.visibility = View.VISIBLE

                    validInput=false
                } }
            validInput
        }
        // A row with two or more filled inputs contributes those trimmed entries. Any other row
        // contributes its title. For example, "Essay" with "draft" and "edit" plus "Quiz" with one
        // entry gives ["draft", "edit", "Quiz"].
        val getAllTasks: () -> Array<String> = {
            val taskArrayList = arrayListOf<String>()

            for (task in recyclerView.children) {
                val subtasks = arrayListOf<String>()
                val subTaskContainer = task.findViewById<LinearLayout>(R.id.subtask_input_container)

                for (subtaskView in subTaskContainer) {

                    if (subtaskView is TextInputLayout) {
                        val subtaskName = "${subtaskView.editText?.text}".trim()

                        if (subtaskName.isNotBlank()) {
                            subtasks.add(subtaskName)
                        }
                    }
                }
                if (subtasks.size > 1) {
                    taskArrayList.addAll(subtasks)
                } else {
                    val topbar = task.findViewById<LinearLayout>(R.id.topbar_expandable)
                    val taskTitle = topbar.findViewById<TextView>(R.id.task_title)

                    taskArrayList.add(taskTitle.text.toString())
                }
            }
            taskArrayList.toTypedArray()
        }

        val nextButton = root.findViewById<Button>(R.id.button_next)
        val previousButton = root.findViewById<Button>(R.id.button_previous)

        // Hides the keyboard first, then does nothing further if any row fails validation.
        nextButton.setOnClickListener { clickedView ->
            addAssignmentViewModel.hideKeyboard(root.context, clickedView)
            if (verifyInputs()) {
                val allTaskNames = getAllTasks()
                // LiveData delivers its current value to a new observer, so this can run
                // immediately when tasks are already loaded.
                taskViewModel.allTasks.observe(viewLifecycleOwner, Observer<List<Task>> { tasks ->
                    // One answer is enough: another tap's observer or a later change must not
                    // navigate again from step 4
                    taskViewModel.allTasks.removeObservers(viewLifecycleOwner)
                    // Holds one entry per existing task, so a colour used twice appears twice.
                    val usedColors = arrayListOf<Int>()
                    tasks?.forEach { task -> usedColors.add(task.colorCode) }
                    val allColors = resources.getIntArray(R.array.colorArray).toList()
                    // Palette colours no existing task uses, in random order, are preferred.
                    val unusedColors = allColors.filter { color -> !usedColors.contains(color) }.shuffled()
                    var colors: List<Int>
                    // missingCount is how many names have no unused colour.
                    if (allTaskNames.size > unusedColors.size) {
                        val missingCount = allTaskNames.size - unusedColors.size
                        // Too few used colours remain to cover the gap, so all of them are
                        // appended and the whole palette is cycled in shuffled order. For example,
                        // with a palette of 10, no used colours and 12 names, the result is the 10
                        // unused colours plus 2 more from the palette.
                        if (usedColors.size <= missingCount) {
                            //not enough colors, repeat them in random order until every task has one
                            colors = unusedColors.toMutableList() + usedColors.shuffled()
                            val shuffledColors = allColors.shuffled()
                            var index = 0
                            while (colors.size < allTaskNames.size) {
                                colors = colors.toMutableList() + shuffledColors[index]
                                index++
                                if (index == shuffledColors.size) index = 0
                            }
                        } else {
                            // With a palette of 10, 8 used colours and 5 names, missingCount is 3,
                            // giving 2 unused colours plus 3 random used ones.
                            colors = unusedColors.toMutableList() + usedColors.shuffled().take(missingCount)
                        }
                    } else {
                        // The unused colours cover every name, so no colour is repeated.
                        colors = unusedColors.take(allTaskNames.size)
                    }
                    // Names and colours line up by index, and the title and due date pass through.
                    val direction = AddAssignmentStep3FragmentDirections
                        .actionNavAddAssignmentStep3ToNavAddAssignmentStep4(
                            allTaskNames,
                            args.assignmentTitle,
                            args.finalDueDate,
                            colors.toIntArray())
                    Navigation.findNavController(clickedView).navigate(direction)
                })
            }
        }

        // Step 2 receives the flattened names, so split rows return as separate tasks. No
        // validation runs on the way back.
        val navigateBack : () -> Unit = {
            addAssignmentViewModel.hideKeyboard(root.context, requireView())
            val taskNamesArray = getAllTasks()
            val direction = AddAssignmentStep3FragmentDirections
                .actionNavAddAssignmentStep3ToNavAddAssignmentStep2(
                    taskNameArray =  taskNamesArray,
                    assignmentTitle = args.assignmentTitle ,
                    finalDueDate = args.finalDueDate)
            Navigation.findNavController(recyclerView).navigate(direction)
        }

        // Created enabled. Registering with viewLifecycleOwner removes it when this view is
        // destroyed, so later back presses stop reaching it.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                Log.d("devtag", "callback handleOnBackPressed")
                navigateBack()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)

        // Previous uses the same path as the system back press.
        previousButton.setOnClickListener { navigateBack() }

        // Leaving the flow goes through a confirmation dialog rather than navigating at once.
        topBarQuitBtn.setOnClickListener {
            addAssignmentViewModel.hideKeyboard(root.context, requireView())
            ConfirmNavigateHomeDialogFragment().show(requireActivity().supportFragmentManager, "confirmExit")
        }
        return root
    }





}
