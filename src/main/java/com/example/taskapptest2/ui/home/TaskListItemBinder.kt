/*
 * Binds rows of the home task list: it is invoked with each bound view, its type string and its
 * position. A header row sets up the user name, the calendar, week navigation and the task
 * observer once, guarded by the shared headerExists flag, then reattaches the task-list scroll
 * listener on every bind. The day binder, listeners and observers receive this object and read its
 * fields, so its lists, lambdas and Ref holders act as state shared with the fragment. Separator
 * rows tagged as the header week lose their top margin.
 */
package com.example.taskapptest2.ui.home

import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.taskapptest2.R
import com.example.taskapptest2.dpToPx
import com.example.taskapptest2.model.CalendarTask
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.kizitonwose.calendarview.CalendarView
import com.kizitonwose.calendarview.utils.Size
import com.skydoves.balloon.Balloon
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.time.temporal.WeekFields
import java.util.Locale
import kotlin.jvm.internal.Ref
import org.threeten.extra.YearWeek

class TaskListItemBinder (
    val fragment: HomeFragment,
    val headerExists : Ref.BooleanRef,
    val dm: DisplayMetrics,
    val eventIconContainerMaxWidth : Ref.IntRef,
    val calendarTaskList : ArrayList<CalendarTask>,
    val addCalendarEventIcons: EventIconsLambda,
    val calendarDayTasksBalloon: Balloon,
    val inflater: LayoutInflater,
    val container : ViewGroup?,
    val setUpcomingTaskMessage : UpcomingMessageBinder,
    val taskListRecyclerView: RecyclerView,
    val tabLayoutAnimationInProgress : Ref.BooleanRef,
    val taskTabLayout : TabLayout,
    val animateTabLayout : (Boolean) -> Unit
)
: (View, String, Int) -> Unit {

    /**
     * viewType selects the branch; any other type string does nothing.
     */
    override fun invoke(bindedView: View, viewType: String, itemPosition: Int) {
        when (viewType) {
            // If data pertains to the calendar/upcoming/progress component
            "TYPE_HEADER" -> {
                val calendarView = bindedView.findViewById<CalendarView>(R.id.calendar_view)
                val monthTitleFormatter = DateTimeFormatter.ofPattern("MMMM yyyy")
                val monthHeaderText = bindedView.findViewById<TextView>(R.id.month_header_text)
                val weekHeaderText = bindedView.findViewById<TextView>(R.id.header_week_text)
                val monthDisplayLeft =
                    bindedView.findViewById<MaterialButton>(R.id.calendar_chevron_left)
                val monthDisplayRight =
                    bindedView.findViewById<MaterialButton>(R.id.calendar_chevron_right)
                // headerExists persists across rebinds, so calendar setup and observer
                // registration run only the first time a header is bound; without it each rebind
                // would register another LiveData observer.
                if (!headerExists.element) {
                    // User name
                    if (fragment.homeViewModel.userName.value == null)
                        // A null value means the name is not available yet, so an observer is
                        // registered instead of writing the text now.
                        fragment.homeViewModel.userName.observe(
                            fragment.viewLifecycleOwner,
                            UserNameObserver(this, bindedView)
                        )
                    else {
                        val userNameTextView = bindedView.findViewById<TextView>(R.id.textview_user_name)
                        userNameTextView.text = fragment.homeViewModel.userName.value
                    }
                    // Calendar
                    val displayWidth = dm.widthPixels
                    // Five day cells fill the width after removing 36 dp of spacing; e.g. a 1080
                    // px screen with 36 dp as 108 px gives (1080 - 108) / 5 = 194 px per cell,
                    // integer division dropping the fraction.
                    val cellDayWidth = (displayWidth - (12 * 3).dpToPx(fragment.requireContext())) / 5
                    val cellDayHeight = 62.dpToPx(fragment.requireContext())
                    // Icons get the cell width less 24 dp; with 24 dp as 72 px that is 194 - 72 =
                    // 122 px, kept in the shared IntRef so other holders of the reference see it.
                    eventIconContainerMaxWidth.element = cellDayWidth - 24.dpToPx(fragment.requireContext())
                    calendarView.daySize = Size(cellDayWidth, cellDayHeight)
                    // The day binder receives this object so every cell container draws on the
                    // same task list and icon lambda.
                    calendarView.dayBinder = CalendarDayBinder(this)
                    calendarView.setOnScrollChangeListener(
                        MonthHeaderScrollListener(
                            monthTitleFormatter, calendarView, monthHeaderText, weekHeaderText
                        )
                    )
                    val currentMonth = YearMonth.now()
                    // The grid's weeks start on the locale's first day, while the scroll target
                    // below always uses the ISO-week Monday.
                    val firstDayOfWeek = WeekFields.of(Locale.getDefault()).firstDayOfWeek
                    val currentWeekDate: LocalDate =
                        YearWeek.now().atDay(DayOfWeek.MONDAY)
                    // Limit calendar to the range from last month to twelve months ahead
                    val firstMonth = currentMonth.minusMonths(1)
                    val lastMonth = currentMonth.plusMonths(12)
                    // The range spans 14 months, from one month back to twelve ahead.
                    calendarView.setup(firstMonth, lastMonth, firstDayOfWeek)
                    // Jumps without animation to the current week's Monday, so the calendar opens
                    // on this week.
                    calendarView.scrollToDate(currentWeekDate)
                    // Recreate the calendar such that the markers appear
                    calendarView.notifyCalendarChanged()
                    // PREVIOUS-WEEK LISTENER
                    monthDisplayLeft.setOnClickListener(PreviousWeekClickListener(calendarView))
                    // NEXT-WEEK LISTENER
                    monthDisplayRight.setOnClickListener(NextWeekClickListener(calendarView))
                    // Fill the upcoming and progress components
                    fragment.taskViewModel.allAssignmentsAndTasks.observe(
                        fragment.viewLifecycleOwner,
                        TaskListObserver(this, bindedView, calendarView)
                    )
                    headerExists.element = true
                }
                // Application of task-list scroll listener
                taskListRecyclerView.setOnScrollChangeListener(
                    TaskListScrollListener(this, bindedView)
                )
            }
            // Remove the top margin of the week label in the list of tasks, specifically the
            // first weeks item
            "TYPE_SEPARATOR" -> {
                // Only the separator tagged header_week loses its top margin; the params are
                // reassigned so the view applies the change.
                if (bindedView.tag == "header_week") {
                    val params = bindedView.layoutParams as ViewGroup.MarginLayoutParams
                    params.topMargin = 0
                    bindedView.layoutParams = params
                }
            }
        }
    }
}
