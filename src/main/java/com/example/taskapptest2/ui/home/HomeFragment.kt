package com.example.taskapptest2.ui.home

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.os.Vibrator
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.example.taskapptest2.MainActivity
import com.example.taskapptest2.R
import com.example.taskapptest2.TaskListHomeAdapter
import com.example.taskapptest2.database.TaskViewModel
import com.example.taskapptest2.dpToPx
import com.example.taskapptest2.model.CalendarTask
import com.google.android.material.tabs.TabLayout
import com.skydoves.balloon.ArrowPositionRules
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation
import com.skydoves.balloon.BalloonSizeSpec
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import kotlin.math.abs

class HomeFragment : Fragment() {

    internal lateinit var homeViewModel: HomeViewModel
    internal lateinit var taskViewModel: TaskViewModel

    override fun onCreateView(

            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        // Scoped to the activity, so these instances are shared with anything else that requests
        // them from the same activity.
        homeViewModel =
                ViewModelProvider(requireActivity()).get(HomeViewModel::class.java)

        taskViewModel =
                ViewModelProvider(requireActivity()).get(TaskViewModel::class.java)

        // Set the layout of the view
        // This retrieves the layout for our Fragment, called fragment_home, and sets it
        // as the layout view for this fragment.
        val root = inflater.inflate(R.layout.fragment_home, container, false)

        // For the week, upcoming, and completed tasks title labels
        val tabLayout = root.findViewById<TabLayout>(R.id.task_list_tab_layout)

        // Create the balloon popup used by the task list adapter callback
        val balloon = Balloon.Builder(requireContext())
                .setArrowSize(12)
                .setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
                .setWidth(BalloonSizeSpec.WRAP)
                .setHeight(BalloonSizeSpec.WRAP)
                .setLayout(R.layout.calendar_day_tasks_window)
                .setCornerRadius(8f)
                .setElevation(6)
                .setArrowElevation(6)
                .setBackgroundColorResource(R.color.colorWhite)
                .setArrowColorResource(R.color.colorWhite)
                .setBalloonAnimation(BalloonAnimation.OVERSHOOT)
                .build()

        // animation for the tab layout
        val tabLayoutAnimationInProgress = Ref.BooleanRef()
        val animateTabLayout = { visible: Boolean ->

            val tabLayoutHeight = tabLayout.height.toFloat()
            val startY = if (visible) -tabLayoutHeight else 0f
            val endY = if (visible) 0f else -tabLayoutHeight

            val animator = ValueAnimator.ofFloat(startY, endY)
            animator.duration = 200

            animator.addUpdateListener {
                val animatedValue = it.animatedValue as Float
                tabLayout.translationY = animatedValue
            }

            animator.addListener(object : Animator.AnimatorListener {
                // This listener only marks the start. The second listener handles the end, and
                // both run on the same animator.
                override fun onAnimationStart(animator: Animator) {
                    tabLayoutAnimationInProgress.element = true

                    // Make the tab layout visible so that we can animate it in
                    if (visible) {
                        // Made visible at the start so the slide from -height to 0 can be seen. On
                        // hide, it stays visible until the end.
                        tabLayout.visibility = View.VISIBLE
                    }

                }

                override fun onAnimationEnd(animator: Animator) {

                }

                override fun onAnimationCancel(animator: Animator) {

                }

                override fun onAnimationRepeat(animator: Animator) {

                }

            })

            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {

                }

                override fun onAnimationEnd(animator: Animator) {

                    if (!visible) {
                        // INVISIBLE rather than GONE keeps the layout's height, which the next
                        // show animation and calculateDtToFit both read.
                        tabLayout.visibility = View.INVISIBLE
                    }

                    // Cleared only when the animation ends, so a cancelled animation leaves the
                    // flag set.
                    tabLayoutAnimationInProgress.element = false
                }

                override fun onAnimationCancel(animator: Animator) {

                }

                override fun onAnimationRepeat(animator: Animator) {

                }

            })

            animator.start()

        }

        // Get the display size in pixels
        val displayMetrics = DisplayMetrics()
        val windowManager = requireContext().getSystemService(Context.WINDOW_SERVICE) as
                WindowManager

        // The display size is read once when the view is created and reused for every balloon
        // placement.
        windowManager.defaultDisplay.getMetrics(displayMetrics)

        // Keep track of the current page
        var currentPage = 0

        // Set up a callback for when the page changes
        val pageChangeCallbacks = { position: Int ->
            currentPage = position
        }

        val dayTaskViews = ArrayList<View>()

        val taskListRecyclerView = root.findViewById<RecyclerView>(R.id.recyclerview_task_list)

        // Whether the balloon is currently showing
        var balloonIsShowing = false

        // List positions of the week, upcoming and completed separators
        val separatorLayoutPosition = intArrayOf(1, 0, 0)

        // Recalculate the separator positions from the current task counts
        val updateSeparatorLayoutPositions = {
            val weekTaskCnt = taskViewModel.weekTaskCnt.value ?: 0
            val upcomingTaskCnt = taskViewModel.upcomingTaskCnt.value ?: 0
            separatorLayoutPosition[1] = separatorLayoutPosition[0] + weekTaskCnt + 1
            separatorLayoutPosition[2] = separatorLayoutPosition[1] + upcomingTaskCnt + 1
        }

        // For observing various LiveData items
        taskViewModel.weekTaskCnt.observe(viewLifecycleOwner, object : Observer<Int> {
            override fun onChanged(weekTaskCnt: Int) {

                // Update the positions of the separators
                updateSeparatorLayoutPositions()

                // getTabAt returns null if the tab does not exist, in which case the badge is
                // skipped.
                tabLayout.getTabAt(0)?.let {

                    // move the position a bit for this shadow look.
                    it.orCreateBadge.horizontalOffset = (-8).dpToPx(requireContext())

                    it.orCreateBadge.number = weekTaskCnt
                    it.orCreateBadge.badgeTextColor = ContextCompat.getColor(requireContext(), R.color.colorPrimaryDark)
                    it.orCreateBadge.backgroundColor = ContextCompat.getColor(requireContext(), R.color.colorAccent)
                }
            }
        })

        taskViewModel.upcomingTaskCnt.observe(viewLifecycleOwner, object : Observer<Int> {
            override fun onChanged(nextDueTasksCnt: Int) {

                // Update the positions of the separators
                updateSeparatorLayoutPositions()

                tabLayout.getTabAt(1)?.let {

                    // move the position a bit for this shadow look.
                    it.orCreateBadge.horizontalOffset = (-8).dpToPx(requireContext())

                    it.orCreateBadge.number = nextDueTasksCnt
                    it.orCreateBadge.badgeTextColor = ContextCompat.getColor(requireContext(), R.color.colorPrimaryDark)
                    it.orCreateBadge.backgroundColor = ContextCompat.getColor(requireContext(), R.color.colorAccent)
                }
            }
        })

        // The completed count does not enter the separator positions, but recomputing here keeps
        // them current whichever count arrives.
        taskViewModel.completedTaskCnt.observe(viewLifecycleOwner, Observer<Int> {
            updateSeparatorLayoutPositions()
        })

        var tabIndicatorIsAnimating = false

        // Smooth scroller that snaps the target item to the start, below the tab layout.
        val smoothScroller = object : LinearSmoothScroller(context) {

            /**
             * Adds the height of the tab layout to the computed scroll distance so that the
             * target item is not hidden behind it.
             */
            override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
                val returnedValue = super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, snapPreference)
                // Shifts the target down by the tab layout's height, so with SNAP_TO_START the
                // separator ends up just below the tabs rather than under them.
                return returnedValue + tabLayout.height
            }

            override fun getVerticalSnapPreference(): Int {
                // Aligns the target's top with the list's top before the tab-height offset is
                // added.
                return SNAP_TO_START
            }
        }

        // Scroll the list to the separator of the selected tab
        val onTabSelectedListener = object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab == null) {
                    return
                }

                // Set before the scroll starts and cleared only by the one-shot listener below,
                // once the list is idle.
                tabIndicatorIsAnimating = true

                // Release the flag once the scroll has settled
                taskListRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            tabIndicatorIsAnimating = false
                            // The listener removes itself, so each tab selection adds exactly one
                            // listener and none are left behind.
                            recyclerView.removeOnScrollListener(this)
                        }
                    }
                })

                // Tab index maps directly to a separator index. With 3 week tasks and 2 upcoming
                // tasks, the targets are 1, 5 and 8.
                smoothScroller.targetPosition = separatorLayoutPosition[tab.position]
                taskListRecyclerView.layoutManager?.startSmoothScroll(smoothScroller)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        }

        tabLayout.addOnTabSelectedListener(onTabSelectedListener)

        // Add a scroll listener to the recycler view that shows or hides the bottom navigation
        // bar while the user drags the list, and keeps the selected tab in sync with the list.
        taskListRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            // Layout manager for accessing the recycler view
            val mLinearLayoutManager: LinearLayoutManager = taskListRecyclerView.layoutManager as LinearLayoutManager

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

                // Only react while the user is dragging the list
                if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {

                    // if the bottom navigation bar is not animating.
                    if (!(activity as MainActivity).bottomNavigationIsAnimating) {

                        // The 5 px threshold in each direction ignores small jitter while
                        // dragging. The bar is only toggled when its current state differs from
                        // the wanted one.
                        val bottomNavigationIsVisible = (activity as MainActivity).bottomNavigationIsVisible

                        // Hide the bar when dragging down, show it when dragging up
                        if (dy > 5 && bottomNavigationIsVisible) {
                            Log.d("HomeFragment", "hiding bottom bar")
                            (activity as MainActivity).hideBottomNavigationBar()
                        } else if (dy < -5 && !bottomNavigationIsVisible) {
                            Log.d("HomeFragment", "showing bottom bar")
                            (activity as MainActivity).showBottomNavigationBar()
                        }
                    }

                }

                super.onScrolled(recyclerView, dx, dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

                // If the above scrolling tab click is happening, do not select the tabs. This
                // corrects a graphical glitch.
                if (tabIndicatorIsAnimating) {

                    // While a tab-driven scroll is running, the list passes other separators, and
                    // selecting tabs from those positions would make the indicator jump.
                    return
                }

                // Find the first completely visible item in the recycler view
                val firstItemPositionViaFirstCompleteVisibleItem = mLinearLayoutManager.findFirstCompletelyVisibleItemPosition()

                // Distances to each separator; pick the one with the smallest difference
                val leastDifferenceRes = intArrayOf(

                        abs(firstItemPositionViaFirstCompleteVisibleItem - separatorLayoutPosition[0]),
                        abs(firstItemPositionViaFirstCompleteVisibleItem - separatorLayoutPosition[1]),
                        abs(firstItemPositionViaFirstCompleteVisibleItem - separatorLayoutPosition[2])

                ).withIndex().minBy { it.value }

                // On a tie minBy keeps the lowest index. With separators [1, 5, 8] and first visible
                // item 4, the distances are [3, 1, 4], so tab 1 is chosen.
                val tabIndexToBeSelected = leastDifferenceRes.index

                // Select the tab without triggering the scroll of the tab listener
                val tab = tabLayout.getTabAt(tabIndexToBeSelected)
                if (tab != null && !tab.isSelected) {
                    // The listener is detached around select() so that syncing the tab to the list
                    // does not start another smooth scroll back to that tab's separator.
                    tabLayout.removeOnTabSelectedListener(onTabSelectedListener)
                    tab.select()
                    tabLayout.addOnTabSelectedListener(onTabSelectedListener)
                }
                super.onScrollStateChanged(recyclerView, newState)
            }

        })

        val onDateSelected = { date: String ->
            Log.d("HomeFragment", "date selected: $date")
        }

        val vibrate = { milliseconds: Long ->
            val vibrator = requireContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            vibrator.vibrate(milliseconds)
        }

        val taskClickFeedback = {
            if (isAdded) {
                vibrate(10L)
            }
        }

        // Callback for showing the tasks of a day in the balloon (not handed to the adapter)
        val adapterCallback = { anchor: View, _: String, taskCnt: Int ->

            // Vibrate slightly to show the user that the button was pressed
            taskClickFeedback()

            if (balloon.isShowing) {
                // Any tap while the balloon is showing only dismisses it, whichever anchor or
                // count was tapped. A new balloon needs a second tap. A balloon already closed by
                // a touch outside it is not counted as showing.
                balloon.dismiss()
                balloonIsShowing = false
            } else if (taskCnt > 0) {

                // Show the balloon above the anchor when it is in the lower half of the screen
                val location = IntArray(2)
                anchor.getLocationOnScreen(location)
                // location[1] is the anchor's top edge in screen pixels. Anchors below half the
                // display height get the balloon above them, so it stays on screen.
                if (location[1] > displayMetrics.heightPixels / 2) {
                    balloon.showAlignTop(anchor)
                } else {
                    balloon.showAlignBottom(anchor)
                }
                balloonIsShowing = true
            }

            // Make sure the user can see the tabs
            if (!tabLayoutAnimationInProgress.element && tabLayout.visibility != View.VISIBLE) {
                // The in-progress flag prevents starting a second animation while one is still
                // running.
                animateTabLayout(true)
            }
        }

        // Shared by the header's week calendar, its day cells and their task dots
        val eventIconContainerMaxWidth = Ref.IntRef()
        val calendarTaskList = ArrayList<CalendarTask>()

        // Create the task list adapter; TaskListItemBinder fills its header and separator rows
        val taskListHomeAdapter = TaskListHomeAdapter(inflater.context, taskViewModel, TaskListItemBinder(
            this, Ref.BooleanRef(), displayMetrics, eventIconContainerMaxWidth, calendarTaskList,
            EventIconsLambda(this, eventIconContainerMaxWidth, inflater, container), balloon, inflater, container,
            UpcomingMessageBinder(this, AnimateMessageBoxLambda(this)), taskListRecyclerView,
            tabLayoutAnimationInProgress, tabLayout, animateTabLayout
        ))

        taskListRecyclerView.adapter = taskListHomeAdapter

        // Collection is tied to the view lifecycle and stops when the view is destroyed.
        // collectLatest drops a pending submit if a newer list arrives.
        viewLifecycleOwner.lifecycleScope.launch {

            // Keep the task list up to date with the tasks from the database
            collectAssignmentTaskList(taskListHomeAdapter)

        }

        return root

    }

}
