// A small stand-in for the calendar library (com.kizitonwose.calendarview), which the registry does
// not serve. Written from the app's calls: only the members the app uses. Attributes: stubs/README.md.
package com.kizitonwose.calendarview

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.CalendarMonth
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.ui.DayBinder
import com.kizitonwose.calendarview.ui.MonthHeaderFooterBinder
import com.kizitonwose.calendarview.ui.ViewContainer
import com.kizitonwose.calendarview.utils.Size
import com.kizitonwose.calendarview.utils.yearMonth
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth
import java.time.temporal.TemporalAdjusters

/**
 * A horizontal calendar. In `row` mode every item is one day (a single scrolling row); in
 * `monthGrid` mode every item is a month page (header and week rows), paged month by month.
 * Binders and [daySize] are set before [setup].
 */
class CalendarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    var dayBinder: DayBinder<*>? = null
    var monthHeaderBinder: MonthHeaderFooterBinder<*>? = null
    /** Called with the first visible month each time it changes while the calendar is at rest. */
    var monthScrollListener: ((CalendarMonth) -> Unit)? = null
    /**
     * The default Size(0, 0) makes cells wrap their content in a row, or share the week row evenly
     * in a grid. The library's default instead makes day cells square, with their size taken from
     * the calendar's width.
     */
    var daySize = Size(0, 0)
        set(value) {
            field = value
            notifyCalendarChanged()
        }

    private val dayViewRes: Int
    private val monthHeaderRes: Int
    private val monthGrid: Boolean
    private val inflater = LayoutInflater.from(context)
    /**
     * This stub always scrolls horizontally. The library also supports vertical scrolling through
     * cv_orientation.
     */
    private val manager = LinearLayoutManager(context, HORIZONTAL, false)
    private var firstDayOfWeek = DayOfWeek.MONDAY
    private var months: List<YearMonth> = emptyList()
    private var days: List<LocalDate> = emptyList() // row mode only
    private var reportedMonth: YearMonth? = null

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.CalendarView)
        dayViewRes = a.getResourceId(R.styleable.CalendarView_cv_dayViewResource, 0)
        monthHeaderRes = a.getResourceId(R.styleable.CalendarView_cv_monthHeaderResource, 0)
        // The mode is chosen by a cv_mode attribute. The library has no such attribute; it shapes
        // its view with attributes such as cv_scrollMode, cv_maxRowCount and cv_hasBoundaries.
        monthGrid = a.getInt(R.styleable.CalendarView_cv_mode, 0) == 1
        a.recycle()
        layoutManager = manager
        if (monthGrid) PagerSnapHelper().attachToRecyclerView(this)
        adapter = CalendarAdapter()
    }

    /** Shows startMonth to endMonth, weeks starting on firstDayOfWeek. */
    fun setup(startMonth: YearMonth, endMonth: YearMonth, firstDayOfWeek: DayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek
        months = generateSequence(startMonth) { it.plusMonths(1) }.takeWhile { it <= endMonth }.toList()
        // The row is padded to whole weeks, like the month grids.
        val first = weekStart(startMonth)
        val last = endMonth.atEndOfMonth().with(TemporalAdjusters.nextOrSame(firstDayOfWeek.minus(1)))
        days = if (monthGrid || months.isEmpty()) emptyList()
        else generateSequence(first) { it.plusDays(1) }.takeWhile { it <= last }.toList()
        reportedMonth = null
        adapter?.notifyDataSetChanged()
    }

    /** Rebinds every shown day and header. */
    fun notifyCalendarChanged() {
        if (isComputingLayout) post { adapter?.notifyDataSetChanged() }
        else adapter?.notifyDataSetChanged()
    }

    fun scrollToDate(date: LocalDate) = jumpTo(indexOf(date))

    fun smoothScrollToDate(date: LocalDate) = glideTo(indexOf(date))

    fun scrollToMonth(month: YearMonth) = jumpTo(indexOf(month.atDay(1)))

    fun smoothScrollToMonth(month: YearMonth) = glideTo(indexOf(month.atDay(1)))

    /** The first (even partly) visible day; in monthGrid mode, the 1st of the visible month. */
    fun findFirstVisibleDay(): CalendarDay? {
        val position = manager.findFirstVisibleItemPosition()
        val date = (if (monthGrid) months.getOrNull(position)?.atDay(1) else days.getOrNull(position))
            ?: return null
        return CalendarDay(date, if (monthGrid) DayOwner.THIS_MONTH else rowOwner(date))
    }

    fun findFirstVisibleMonth(): CalendarMonth? {
        val position = manager.findFirstVisibleItemPosition()
        val month = (if (monthGrid) months.getOrNull(position) else days.getOrNull(position)?.yearMonth)
            ?: return null
        return CalendarMonth(month)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        reportMonth()
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        reportMonth()
    }

    private fun reportMonth() {
        if (scrollState != SCROLL_STATE_IDLE) return
        val month = findFirstVisibleMonth() ?: return
        if (month.yearMonth != reportedMonth) {
            reportedMonth = month.yearMonth
            monthScrollListener?.invoke(month)
        }
    }

    private fun indexOf(date: LocalDate) =
        if (monthGrid) months.indexOf(date.yearMonth) else days.indexOf(date)

    private fun jumpTo(position: Int) {
        if (position >= 0) manager.scrollToPositionWithOffset(position, 0)
    }

    private fun glideTo(position: Int) {
        if (position < 0) return
        val scroller = object : LinearSmoothScroller(context) {
            override fun getHorizontalSnapPreference() = SNAP_TO_START
        }
        scroller.targetPosition = position
        manager.startSmoothScroll(scroller)
    }

    private fun weekStart(month: YearMonth) =
        month.atDay(1).with(TemporalAdjusters.previousOrSame(firstDayOfWeek))

    private fun owner(date: LocalDate, first: YearMonth, last: YearMonth) = when {
        date.yearMonth < first -> DayOwner.PREVIOUS_MONTH
        date.yearMonth > last -> DayOwner.NEXT_MONTH
        else -> DayOwner.THIS_MONTH
    }

    private fun rowOwner(date: LocalDate) = owner(date, months.first(), months.last())

    /** One day cell; its container is created by the day binder on the first bind. */
    private inner class DayCell(parent: ViewGroup) {
        val view: View = inflater.inflate(dayViewRes, parent, false)
        private var container: ViewContainer? = null

        @Suppress("UNCHECKED_CAST")
        fun bind(day: CalendarDay) {
            // Without a width, grid cells share their week row evenly and row cells wrap.
            val width = if (daySize.width > 0) daySize.width else if (monthGrid) 0 else WRAP
            val height = if (daySize.height > 0) daySize.height else WRAP
            val params = view.layoutParams
            if (params.width != width || params.height != height) {
                params.width = width
                params.height = height
                if (params is LinearLayout.LayoutParams) params.weight = if (width == 0) 1f else 0f
                view.layoutParams = params
            }
            val binder = dayBinder as DayBinder<ViewContainer>? ?: return
            binder.bind(container ?: binder.create(view).also { container = it }, day)
        }
    }

    private abstract class Holder(view: View) : ViewHolder(view) {
        abstract fun bind(position: Int)
    }

    private inner class DayHolder(private val cell: DayCell) : Holder(cell.view) {
        override fun bind(position: Int) = cell.bind(CalendarDay(days[position], rowOwner(days[position])))
    }

    private inner class MonthHolder(page: LinearLayout) : Holder(page) {
        private val header = if (monthHeaderRes == 0) null
        else inflater.inflate(monthHeaderRes, page, false).also { page.addView(it) }
        private var headerContainer: ViewContainer? = null
        private val weeks = List(6) { LinearLayout(context).also { it.gravity = Gravity.CENTER_HORIZONTAL; page.addView(it) } }
        private val cells = weeks.map { week -> List(7) { DayCell(week).also { week.addView(it.view) } } }

        @Suppress("UNCHECKED_CAST")
        override fun bind(position: Int) {
            val month = months[position]
            val binder = monthHeaderBinder as MonthHeaderFooterBinder<ViewContainer>?
            if (header != null && binder != null)
                binder.bind(headerContainer ?: binder.create(header).also { headerContainer = it }, CalendarMonth(month))
            // Rows start on firstDayOfWeek; days of the neighbouring months fill the first and last row.
            var date = weekStart(month)
            for ((row, week) in weeks.withIndex()) {
                val shown = date <= month.atEndOfMonth()
                week.visibility = if (shown) VISIBLE else GONE
                for (cell in cells[row]) {
                    if (shown) cell.bind(CalendarDay(date, owner(date, month, month)))
                    date = date.plusDays(1)
                }
            }
        }
    }

    private inner class CalendarAdapter : Adapter<Holder>() {
        override fun getItemCount() = if (monthGrid) months.size else days.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            if (!monthGrid) return DayHolder(DayCell(parent))
            val page = LinearLayout(context)
            page.orientation = LinearLayout.VERTICAL
            page.layoutParams = LayoutParams(MATCH, WRAP)
            return MonthHolder(page)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) = holder.bind(position)
    }

    private companion object {
        const val WRAP = ViewGroup.LayoutParams.WRAP_CONTENT
        const val MATCH = ViewGroup.LayoutParams.MATCH_PARENT
    }
}
