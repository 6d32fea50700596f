/*
 * Inflates a calendar dot view and appends it to a given row layout; it acts as a function of row
 * and overflow flag, with a one-argument shortcut for plain dots.
 */
package com.example.taskapptest2.ui.addAssignment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.example.taskapptest2.R

class CalendarDotViewFactory(
    private val inflater: LayoutInflater,
    private val container: ViewGroup?): (LinearLayout, Boolean) -> View {

    // isOverflow defaults to false
    operator fun invoke(parentLayout: LinearLayout): View = invoke(parentLayout, false)

    override fun invoke(parentLayout: LinearLayout, isOverflow: Boolean): View {
        var viewDot = inflater.inflate(R.layout.item_calendar_dot_view, container, false)
        // When overflow is requested, the overflow layout replaces the plain dot before the view
        // is added.
        if(isOverflow) viewDot = inflater.inflate(R.layout.item_calendar_dot_overflow_view, container, false)

        parentLayout.addView(viewDot)
        return viewDot
    }
}
