/*
 * Draws one day cell of the assignment calendar. Each bind first resets the cell, because cells
 * are recycled. A date from startDate to endDate gets a band whose shape depends on the range ends
 * and on Monday and Sunday, a tint for the optional highlight date, and dots for tasks due that
 * day. The Ref values are read on every bind, so a change shows once cells rebind. Each cell gets
 * a new DayClickListener that holds this binder, so it can reach the public constructor values.
 */
package com.example.taskapptest2.ui.addAssignment

import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.example.taskapptest2.R
import com.example.taskapptest2.dpToPx
import com.example.taskapptest2.model.CalendarTask
import com.example.taskapptest2.setTextColorRes
import com.google.android.material.snackbar.Snackbar
import com.kizitonwose.calendarview.CalendarView
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.ui.DayBinder
import java.time.DayOfWeek
import java.time.LocalDate
import kotlin.jvm.internal.Ref

class CalendarDayBinder(
    val fragment: AddAssignmentStep4Fragment,
    val startDate: LocalDate,
    val endDate: LocalDate,
    val highLightDateExist: Ref.BooleanRef,
    val highLightDate: Ref.ObjectRef<LocalDate>,
    val calendarTaskList: ArrayList<CalendarTask>,
    val addCalendarEventIcon: CalendarDotViewFactory,
    val updateTaskDueDate: UpdateTaskDueDate,
    val highlightTaskId: Ref.IntRef,
    val recyclerView: RecyclerView,
    val changeDueDateSnackBar: Snackbar,
    val calendarView: CalendarView,
    val highlightRecyclerViewChildren: ChildrenHighlighter,
) : DayBinder<DayViewContainer> {

    override fun create(view: View) = DayViewContainer(view)

    override fun bind(container: DayViewContainer, day: CalendarDay) {
        val textView = container.textView
        val bg = container.bg
        var eventDotContainer: LinearLayout = container.eventDotContainer
        val highlightBg = container.highlightBg
        //Setting everything Gone
        highlightBg.visibility = View.GONE
        textView.text = day.date.dayOfMonth.toString() //set text of the day in calendar

        // Every later branch sets only what it needs, so without this reset a recycled cell would
        // keep the band, dots, colour or alpha of the day it last showed.
        bg.visibility = View.GONE
        eventDotContainer.visibility = View.GONE

        textView.setTextColorRes(R.color.colorWhite)
        textView.alpha = 1f
        if (day.owner != DayOwner.THIS_MONTH) { //dim days outside the shown month
            textView.alpha = .4f
        }

        // This range test includes both ends: with startDate on the 10th and endDate on the 12th,
        // the 9th fails isAfter(9th) and the 13th fails isBefore(13th).
        if (day.date.isAfter(startDate.minusDays(1)) && day.date.isBefore(endDate.plusDays(1))) {
            bg.alpha = 1.0f
            bg.backgroundTintList = ColorStateList.valueOf(
                ContextCompat.getColor(
                    fragment.requireContext(), R.color.colorWhite
                )
            )
            //If highlight possible
            if (highLightDateExist.element) {
                // When a highlight is set, the other days in the range turn light gray with
                // primary text, so only the highlight date keeps dark text over highlightBg.
                bg.backgroundTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(
                        fragment.requireContext(), R.color.colorLightGray
                    )
                )
                //If we are on highlight Date
                if (day.date == highLightDate.element) {
                    textView.setTextColorRes(R.color.colorPrimaryDark)
                    highlightBg.visibility = View.VISIBLE
                } else {
                    textView.setTextColorRes(R.color.colorPrimary)
                }
            } else {
                textView.setTextColorRes(R.color.colorPrimaryDark)
            }
            // Days from a neighbouring month that fall inside the range override the colours above
            // with dark text at 40% alpha.
            if (day.owner != DayOwner.THIS_MONTH) {
                textView.setTextColorRes(R.color.colorPrimaryDark)
                textView.alpha = .4f
            }

            bg.visibility = View.VISIBLE
            // LocalDate.toString gives the ISO yyyy-MM-dd form, which LocalDate.parse reads back.
            bg.tag = day.date.toString() // store the day in tag
            // A recycled cell may still carry the margins of another shape; each shape below sets
            // only the margins it needs.
            (bg.layoutParams as ViewGroup.MarginLayoutParams).apply { marginStart = 0; marginEnd = 0 }
            // The band opens at the start date and at each Monday, and closes at the end date and
            // at each Sunday, so a Friday-to-Tuesday range draws left, middle, right, then left,
            // right.
            if (day.date.isEqual(startDate)) {
                // A start date that is also the end date is a range of one day.
                if (day.date.dayOfWeek == DayOfWeek.SUNDAY || day.date.isEqual(endDate)) {
                    // A Sunday start is also the last cell of its row, so it is drawn closed, with
                    // margins of 1.dpToPx on both sides.
                    bg.setBackgroundResource(R.drawable.calendar_selected_bg_single)

                    val layoutBgParams = bg.layoutParams as ViewGroup.MarginLayoutParams
                    layoutBgParams.marginStart =
                        1.dpToPx(fragment.requireContext())
                    layoutBgParams.marginEnd =
                        1.dpToPx(fragment.requireContext())
                    bg.layoutParams = layoutBgParams

                } else {
                    bg.setBackgroundResource(R.drawable.calendar_selected_bg_left)

                    val layoutBgParams = bg.layoutParams as ViewGroup.MarginLayoutParams
                    layoutBgParams.marginStart =
                        1.dpToPx(fragment.requireContext())
                    bg.layoutParams = layoutBgParams
                }
            } else if (day.date.isEqual(endDate)) {
                // An end date on a Monday stands alone in its row, so it also gets the single
                // shape.
                if (day.date.dayOfWeek == DayOfWeek.MONDAY) {
                    bg.setBackgroundResource(R.drawable.calendar_selected_bg_single)

                    val layoutBgParams = bg.layoutParams as ViewGroup.MarginLayoutParams
                    layoutBgParams.marginStart =
                        1.dpToPx(fragment.requireContext())
                    layoutBgParams.marginEnd =
                        1.dpToPx(fragment.requireContext())
                    bg.layoutParams = layoutBgParams
                } else {
                    bg.setBackgroundResource(R.drawable.calendar_selected_bg_right)

                    val layoutBgParams = bg.layoutParams as ViewGroup.MarginLayoutParams
                    layoutBgParams.marginEnd =
                        1.dpToPx(fragment.requireContext())
                    bg.layoutParams = layoutBgParams
                }
            } else if (day.date.dayOfWeek == DayOfWeek.MONDAY) {
                bg.setBackgroundResource(R.drawable.calendar_selected_bg_left)

                val layoutBgParams = bg.layoutParams as ViewGroup.MarginLayoutParams
                layoutBgParams.marginStart =
                    1.dpToPx(fragment.requireContext())
                bg.layoutParams = layoutBgParams
            } else if (day.date.dayOfWeek == DayOfWeek.SUNDAY) {
                bg.setBackgroundResource(R.drawable.calendar_selected_bg_right)

                val layoutBgParams = bg.layoutParams as ViewGroup.MarginLayoutParams
                layoutBgParams.marginEnd =
                    1.dpToPx(fragment.requireContext())
                bg.layoutParams = layoutBgParams
            } else {
                bg.setBackgroundResource(R.drawable.calendar_selected_bg_middle)

                val layoutBgParams = bg.layoutParams as ViewGroup.MarginLayoutParams
                layoutBgParams.marginStart = 0
                layoutBgParams.marginEnd = 0
                bg.layoutParams = layoutBgParams
            }
            // Dots go only on days of the shown month, so a date repeated in a neighbouring
            // month's grid gets none.
            if (day.owner == DayOwner.THIS_MONTH) {
                if (calendarTaskList.any { it.taskDueDate == day.date }) {
                    // The container is cleared first because a recycled cell may still hold
                    // another day's dots.
                    eventDotContainer.removeAllViews()
                    // The first two tasks due that day each get a dot tinted with taskColor; a
                    // third task adds one call with the flag set to true, and later tasks add
                    // nothing, so five tasks make three calls.
                    calendarTaskList.filter { it.taskDueDate == day.date }.forEachIndexed { index, calendarTask ->
                        if (index < 2)
                            addCalendarEventIcon(eventDotContainer).backgroundTintList =
                                ColorStateList.valueOf(calendarTask.taskColor)
                        else if (index == 2)
                            addCalendarEventIcon(eventDotContainer, true)
                    }
                    eventDotContainer.visibility = View.VISIBLE
                }
            }

        } else
            if (highLightDateExist.element) {
                // Outside the range, when a highlight is set, text is dimmed to 60% alpha for the
                // shown month and 30% for neighbouring months.
                textView.setTextColorRes(R.color.colorPrimaryDark)
                if (day.owner == DayOwner.THIS_MONTH)
                    textView.alpha = .6f
                else
                    textView.alpha = .3f
            }

        // The listener is set on every bind, in range or not, and replaces the one a recycled cell
        // carried.
        bg.setOnClickListener(
            DayClickListener(
                this,
                day
            )
        )
    }
}
