/*
 * Updates the month header whenever the calendar binds a month: the title is monthTitleFormatter's
 * text with its first letter capitalized, and each chevron drops to 40% alpha on the first or last
 * month, otherwise it is reset to full alpha so an earlier dimming does not stay.
 */
package com.example.taskapptest2.ui.addAssignment

import android.widget.ImageView
import android.widget.TextView
import com.kizitonwose.calendarview.model.CalendarMonth
import java.time.YearMonth
import java.time.format.DateTimeFormatter

class MonthTitleBinder(
    private val monthTitleFormatter: DateTimeFormatter,
    private val monthHeaderText: TextView,
    private val firstMonth: YearMonth,
    private val chevronPreviousMonth: ImageView,
    private val lastMonth: YearMonth,
    private val chevronNextMonth: ImageView
) : (CalendarMonth) -> Unit {

    override fun invoke(month: CalendarMonth) {
        val title = monthTitleFormatter.format(month.yearMonth).capitalize()
        monthHeaderText.text = title
        if (month.yearMonth == firstMonth) {
            chevronPreviousMonth.alpha = .4f
        } else
            chevronPreviousMonth.alpha = 1f

        if (month.yearMonth == lastMonth)
            chevronNextMonth.alpha = .4f
        else
            chevronNextMonth.alpha = 1f
    }
}
