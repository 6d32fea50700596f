/*
 * Holds the legend row of a month header, looked up once by id.
 */
package com.example.taskapptest2.ui.addAssignment

import android.view.View
import android.widget.LinearLayout
import com.example.taskapptest2.R
import com.kizitonwose.calendarview.ui.ViewContainer

class MonthViewContainer(view: View) : ViewContainer(view) {
    val legendLayout: LinearLayout = view.findViewById(R.id.legend_layout)
}
