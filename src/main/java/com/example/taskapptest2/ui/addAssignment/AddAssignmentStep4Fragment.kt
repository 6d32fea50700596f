/*
 * Builds the final step of the add-assignment flow. It pairs each task name from the navigation
 * arguments with a date from WeekdaySpacer and a color code, then shows the resulting CalendarTask
 * list in a RecyclerView and a CalendarView that runs from the current month to the month of the
 * final due date. Several small Ref holders for the selected date, the task being changed and the
 * filter mode are passed to the row binding, the snackbar action and the day binder. That lets
 * each of them read and change the same values. An activity-scoped view model carries the header
 * height and the current step between the flow's fragments.
 */
package com.example.taskapptest2.ui.addAssignment

import android.content.Context
import android.icu.util.Calendar
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.taskapptest2.ConfirmNavigateHomeDialogFragment
import com.example.taskapptest2.R
import com.example.taskapptest2.TaskListStep4Adapter
import com.example.taskapptest2.daysOfWeekFromLocale
import com.example.taskapptest2.database.TaskViewModel
import com.example.taskapptest2.dpToPx
import com.example.taskapptest2.model.CalendarTask
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.kizitonwose.calendarview.CalendarView
import com.kizitonwose.calendarview.utils.Size
import com.shuhart.stepview.StepView
import me.didik.component.StickyNestedScrollView
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.WeekFields
import java.util.Locale
import kotlin.jvm.internal.Ref

class AddAssignmentStep4Fragment : Fragment() {

    /**
     * Obtained from requireActivity(), so the header height and step index it stores are shared
     * with any other fragment of this activity that asks for the same view model.
     */
    private lateinit var addAssignmentViewModel: AddAssignmentViewModel
    /**
     * Scoped to this fragment through ViewModelProvider(this), unlike addAssignmentViewModel.
     */
    lateinit var taskViewModel: TaskViewModel
    /**
     * Supplies taskNameArray, taskColorCodes and finalDueDate; navArgs reads them lazily from the
     * fragment's arguments on first access.
     */
    val args: AddAssignmentStep4FragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        addAssignmentViewModel = ViewModelProvider(requireActivity()).get(AddAssignmentViewModel::class.java)
        taskViewModel = ViewModelProvider(this).get(TaskViewModel::class.java)

        val view = inflater.inflate(R.layout.fragment_addassignment_step4, container, false)

        // Find fragment views
        val bottomBarContainerLayout = view.findViewById<LinearLayout>(
            R.id.bottom_bar_container
        )
        val tasklistRecyclerView = view.findViewById<RecyclerView>(
            R.id.tasklist_recyclerview
        )
        val scrollViewLayout = view.findViewById<StickyNestedScrollView>(
            R.id.scroll_view
        )
        val calendarView = view.findViewById<CalendarView>(
            R.id.calendar_view
        )
        val quitButton = view.findViewById<MaterialButton>(
            R.id.quit_addassignment_button
        )
        val headerOffsetView = view.findViewById<View>(
            R.id.header_offset_view
        )

        // Forward touches on the header offset to the quit button, corrected for the scroll position
        headerOffsetView.setOnTouchListener { v, motionEvent ->
            v.performClick()
            // Shifts the event up by the scroll offset before handing it on, e.g. a touch at y=40
            // with scrollY=100 reaches quitButton at y=-60.
            motionEvent.offsetLocation(
                0f,
                -scrollViewLayout.scrollY.toFloat()
            )
            quitButton.dispatchTouchEvent(motionEvent)
            // Returning true consumes the event, so the offset view does no further handling of
            // it.
            true
        }

        //Resize height of headerOffsetView
        val layoutParams = headerOffsetView.layoutParams
        // A stored height is applied at once; only when none is stored does the code wait for the
        // header to be measured.
        val lastHeaderHeight = addAssignmentViewModel.headerHeight.value
        if (lastHeaderHeight != null) {
            layoutParams.height = lastHeaderHeight
            headerOffsetView.layoutParams = layoutParams
        } else {
            val headerContainer = view.findViewById<LinearLayout>(R.id.header_container)
            // post defers the read until after layout; read directly in onCreateView,
            // measuredHeight would still be 0. The measured result is not written back to the view
            // model here.
            headerContainer.post {
                val height = headerContainer.measuredHeight
                // E.g. a 300 px header with 16 dp equal to 42 px gives an offset height of 258 px.
                layoutParams.height = height - dpToPx(16, requireContext())
                headerOffsetView.layoutParams = layoutParams
            }
        }

        // Initialize Step View
        val stepView: StepView = view.findViewById(
            R.id.step_view
        )
        stepView.stepsNumber = 4
        val stepViewHandler = Handler(Looper.getMainLooper())
        // lastStep must be read before setCurrentStep(3) overwrites it, or the step view would
        // start from step 3 itself.
        val lastStep = addAssignmentViewModel.currentStep.value
        addAssignmentViewModel.setCurrentStep(3)
        if (lastStep != null) {
            // Jumping without animation first, then running GoToStepRunnable after the
            // current message, lets it act on an already-placed step view.
            stepView.go(lastStep, false)
        } else {
            // With no stored step, the view starts at 2, one below the step recorded just above.
            stepView.go(2, false)
        }
        // A zero-delay post still runs only after onCreateView returns and earlier queued messages
        // have run.
        stepViewHandler.postDelayed(GoToStepRunnable(stepView), 0)
        val todayDate = LocalDate.now()

        // Converts the Date argument in the device's default zone, so the resulting calendar day
        // depends on that zone.
        val finalDueDateOutput: LocalDate = args.finalDueDate.toInstant()
            .atZone(ZoneId.systemDefault()).toLocalDate()

        // Ref holders are mutable boxes, so every helper given the same holder sees the others'
        // writes; the date starts at today, the task id at -1 and the BooleanRef at false.
        val previousSelectedDate = Ref.ObjectRef<LocalDate>().apply { element = LocalDate.now() }
        val taskIdToChange = Ref.IntRef().apply { element = -1 }
        val onTaskFilterMode = Ref.BooleanRef()
        // SnackBar logic for editing item due date
        val selectDueDateSnackbar = Snackbar.make(
            requireActivity().findViewById(android.R.id.content),
            "Please select a new due date.",
            Snackbar.LENGTH_INDEFINITE
        ).setAnchorView(bottomBarContainerLayout).setAction(
            "Cancel",
            ChangeDueDateClickListener(
                previousSelectedDate,
                onTaskFilterMode,
                view,
                calendarView
            )
        )


        // Set current month, last month (month of the final due date) and first day of week for calendar
        val currentMonth = YearMonth.now()
        // Calendar.MONTH counts from 0, so the +1 maps it to YearMonth's 1 to 12 range, e.g. 0
        // becomes January.
        val calendar = DateToCalendar(args.finalDueDate)
        val finalDueMonth = calendar[Calendar.MONTH] + 1
        val finalDueYear = calendar[Calendar.YEAR]
        val finalDueYearMonth = YearMonth.of(finalDueYear, finalDueMonth)
        // Follows the device locale, e.g. Sunday for the United States and Monday for much of
        // Europe.
        val firstDayOfWeekFromLocale = WeekFields.of(Locale.getDefault()).firstDayOfWeek

        val filterCalendarByDueDateExpand = RecyclerBackgroundAnimation(this, tasklistRecyclerView)
        val filterDates = AnimateBackground
        val deselectDates = AnimateBackgroundReset

        // Set calendar day listener
        val defaultCalendarModalLayout = view.findViewById<LinearLayout>(
            R.id.calendar_container
        )
        // Built once here and passed only to CalendarDayBinder.
        val onDateSelected = ChildrenHighlighter(
            this,
            tasklistRecyclerView,
            scrollViewLayout,
            defaultCalendarModalLayout
        )

        // Create list of due dates, from start
        val taskDueDates = WeekdaySpacer(args.taskNameArray.size, LocalDate.now(), finalDueDateOutput)
        // Create mutable list of tasks from list of task names and list of corresponding dates
        val taskList = arrayListOf<CalendarTask>()
        var i = 0
        // The shared index i keeps names, dates and color codes aligned; taskDueDates and
        // args.taskColorCodes need at least as many entries as taskNameArray, or this throws
        // IndexOutOfBounds.
        for (task in args.taskNameArray) {
            // Each CalendarTask takes i as its id, so ids follow the order of taskNameArray
            // starting at 0.
            taskList.add(CalendarTask(i, task, taskDueDates[i], args.taskColorCodes[i]))
            i++
        }

        val taskIndex = Ref.IntRef()
        // One TaskBinding binds every row, sharing the Ref holders with the calendar helpers.
        val taskListAdapter = TaskListStep4Adapter(inflater.context,
            TaskBinding(
                taskIndex,
                taskList,
                previousSelectedDate,
                taskIdToChange,
                onTaskFilterMode,
                calendarView,
                selectDueDateSnackbar
            )
        )
        tasklistRecyclerView.adapter = taskListAdapter
        tasklistRecyclerView.layoutManager = LinearLayoutManager(inflater.context)
        // The adapter is given the raw name array, while TaskBinding holds the CalendarTask list
        // built above.
        taskListAdapter.setTaskList(args.taskNameArray)

        UpdateTaskDueDateOld(taskList, taskListAdapter)
        val taskAdapterCallback = UpdateTaskDueDate(
            taskList,
            taskListAdapter,
            view
        )

        // Set up the factory for the calendar dots
        val calendarDotViewFactory: CalendarDotViewFactory = CalendarDotViewFactory(inflater, container)

        // Set up height and width of each day in month
        val displayMetrics = DisplayMetrics()
        val windowManager = requireContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        // Seven columns share the width less 16 dp, with integer division, e.g. (1080 - 42) / 7 =
        // 148 px per day; the height below is 1080 / 9 = 120 px.
        val widthOfDay = (displayMetrics.widthPixels - dpToPx(16, requireContext())) / 7
        val heightOfDay = displayMetrics.widthPixels / 9
        // The day size is set before the setup call below.
        calendarView.daySize = Size(widthOfDay, heightOfDay)

        // Bind calendar days
        calendarView.dayBinder = CalendarDayBinder(
            this,
            todayDate,
            finalDueDateOutput,
            onTaskFilterMode,
            previousSelectedDate,
            taskList,
            calendarDotViewFactory,
            taskAdapterCallback,
            taskIdToChange,
            tasklistRecyclerView,
            selectDueDateSnackbar,
            calendarView,
            onDateSelected
        )

        // Set simple text month header
        val daysOfWeek = daysOfWeekFromLocale()
        calendarView.monthHeaderBinder = WeekDayHeaderBinder(daysOfWeek)

        // Get text views for calendar
        val monthHeaderLayout = view.findViewById<LinearLayout>(R.id.month_header)
        val monthTextView = monthHeaderLayout.findViewById<TextView>(R.id.month_text)
        // Gives the full month name and a four-digit year in the default locale.
        val monthTitleFormatter = DateTimeFormatter.ofPattern("MMMM yyyy")
        val previousMonthButton = monthHeaderLayout.findViewById<ImageView>(
            R.id.chevron_previous_month
        )
        val nextMonthButton = monthHeaderLayout.findViewById<ImageView>(
            R.id.chevron_next_month
        )

        // Listener for previous and next month buttons
        calendarView.monthScrollListener = MonthTitleBinder(
            monthTitleFormatter, monthTextView, currentMonth,
            previousMonthButton, finalDueYearMonth, nextMonthButton
        )

        // Buttons to go to next previous month
        previousMonthButton.setOnClickListener(PreviousMonthClickListener(calendarView))
        nextMonthButton.setOnClickListener(NextMonthClickListener(calendarView))

        // Set up calendar
        calendarView.setup(
            currentMonth,
            finalDueYearMonth, firstDayOfWeekFromLocale
        )
        // Called after setup, because the calendar has no months to scroll to before setup runs.
        calendarView.scrollToMonth(currentMonth)

        // Back Pressed Handler
        val confirmationCallback = NavigateToStep3Action(this, tasklistRecyclerView)
        // Override back button press
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            BackPressCallback(
                confirmationCallback,
                true
            )
        )

        // Previous button, for going back to previous step via fragment
        val previousButton = view.findViewById<Button>(R.id.button_previous)
        previousButton.setOnClickListener(
            NavigateBackClickListener(confirmationCallback)
        )

        // Finish button
        val finishButton = view.findViewById<Button>(R.id.button_finish)
        // Receives the same taskList that the day binder and the update callback work on, so any
        // due-date changes made there are in the list at this point.
        finishButton.setOnClickListener(
            InsertAssignmentClickListener(
                this,
                taskList,
                finishButton
            )
        )

        // Quit button
        quitButton.setOnClickListener {
            // The keyboard is hidden before the confirmation dialog is shown.
            addAssignmentViewModel.hideKeyboard(view.context, requireView())
            val exitDialog = ConfirmNavigateHomeDialogFragment()
            // The "confirmExit" tag identifies the dialog in the activity's fragment manager
            // rather than this fragment's child manager.
            exitDialog.show(requireActivity().supportFragmentManager, "confirmExit")
        }

        // Return the inflated layout
        return view
    }
}
