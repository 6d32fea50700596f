/*
 * Keeps the month and week labels above the calendar in step with its scrolling: each scroll
 * change reads the first visible day, formats its year-month and shows its week number, leaving
 * the labels unchanged while no day is laid out.
 */
package com.example.taskapptest2.ui.home

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import com.kizitonwose.calendarview.CalendarView
import com.kizitonwose.calendarview.utils.yearMonth
import java.time.format.DateTimeFormatter
import org.threeten.extra.YearWeek

class MonthHeaderScrollListener (
    private val monthTitleFormatter : DateTimeFormatter, private val calendarView : CalendarView,
    private val monthHeaderText : TextView, private val weekHeaderText: TextView
) : View.OnScrollChangeListener {

    @SuppressLint("SetTextI18n")
    override fun onScrollChange(
        v: View, scrollX: Int,
        scrollY: Int, oldScrollX: Int, oldScrollY: Int
    ) {
        // With no day laid out there is no month or week to show
        if (calendarView.findFirstVisibleDay() == null) return
        monthHeaderText.text = monthTitleFormatter
            .format(calendarView.findFirstVisibleDay()?.date?.yearMonth)
            .capitalize()
        val visibleWeek = YearWeek.from(calendarView.findFirstVisibleDay()!!.date)
        // YearWeek numbers weeks by ISO rules, so a late-December day can show week 1.
        weekHeaderText.text = "Uke " + visibleWeek.week
    }
}
