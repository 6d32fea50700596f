/*
 * Fills each month header's legend row with short English weekday names in white 13 sp text,
 * giving child i the name of daysOfWeek[i].
 */
package com.example.taskapptest2.ui.addAssignment

import android.view.View
import android.widget.TextView
import androidx.annotation.Dimension
import androidx.core.view.children
import com.example.taskapptest2.R
import com.example.taskapptest2.setTextColorRes
import com.kizitonwose.calendarview.model.CalendarMonth
import com.kizitonwose.calendarview.ui.MonthHeaderFooterBinder
import java.time.DayOfWeek
import java.time.format.TextStyle
import java.util.Locale

class WeekDayHeaderBinder(
    private val daysOfWeek: Array<DayOfWeek>,
) : MonthHeaderFooterBinder<MonthViewContainer> {

    override fun create(view: View) = MonthViewContainer(view)

    override fun bind(container: MonthViewContainer, month: CalendarMonth) {
        // A non-null tag marks the header view as already labelled, so a recycled header is filled
        // only once; the month stored in the tag is never read again.
        if (container.legendLayout.tag == null) {
            container.legendLayout.tag = month.yearMonth
            // Every child must be a TextView and there must be no more children than daysOfWeek
            // entries, or the cast or the index fails; Locale.ENGLISH keeps names such as Mon
            // whatever the device language.
            container.legendLayout.children.map { it as TextView }
                .forEachIndexed { index, textView ->
                    val dayOfWeek =
                        daysOfWeek[index].getDisplayName(TextStyle.SHORT, Locale.ENGLISH)
                            .capitalize()
                    textView.text = dayOfWeek
                    textView.setTextColorRes(R.color.colorWhite)
                    textView.setTextSize(Dimension.SP, 13f)
                }
        }
    }
}
