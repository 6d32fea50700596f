/*
 * Inflates the home top-section row and sets up its calendar on each bind. bindTo does not read
 * the header model; it configures the calendar from the current date and scrolls to this week's
 * Monday.
 */
package com.example.taskapptest2.ui.home

import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.example.taskapptest2.R
import com.example.taskapptest2.database.TaskUiModel
import com.kizitonwose.calendarview.CalendarView
import java.time.DayOfWeek
import java.time.YearMonth
import java.time.temporal.WeekFields
import java.util.Locale
import org.threeten.extra.YearWeek

class HomeTopSectionViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.home_top_section, parent, false)
) {
    val calendarContainer: ConstraintLayout = itemView.findViewById(R.id.calendar_container)
    val calendarView: CalendarView = itemView.findViewById(R.id.calendar_view)

    fun bindTo(item: TaskUiModel.HeaderModel) {
        Log.d("mats", "topSection bindTo()")

        calendarView.setHasFixedSize(true)

        val currentMonth = YearMonth.now()

        val firstDayOfWeek =
            WeekFields.of(Locale.getDefault()).firstDayOfWeek

        // Monday of the current week
        val yearWeek = YearWeek.now()
        val date = yearWeek.atDay(DayOfWeek.MONDAY)

        // The visible range runs from the current month through three months later (for example,
        // January to April), with weeks starting on the locale's first day.
        calendarView.setup(currentMonth, currentMonth.plusMonths(3), firstDayOfWeek)
        // Runs after setup so the target Monday falls inside the configured range.
        calendarView.scrollToDate(date)
    }

}
