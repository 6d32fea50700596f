/*
 * Fills a row with one tinted icon per task, sizing the icons from the shared maximum container
 * width. When the icons would be too narrow, it caps how many fit and ends the row with an
 * overflow view. The width is read from the IntRef on every call, so an update made elsewhere
 * applies to the next fill.
 */
package com.example.taskapptest2.ui.home

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.example.taskapptest2.R
import com.example.taskapptest2.dpToPx
import com.example.taskapptest2.model.CalendarTask
import kotlin.jvm.internal.Ref

class EventIconsLambda(
    private val fragment: HomeFragment,
    private val eventIconContainerMaxWidth: Ref.IntRef,
    private val inflater: LayoutInflater,
    private val container: ViewGroup?,
) : (LinearLayout, List<CalendarTask>) -> Unit {
    override fun invoke(parentLayout: LinearLayout, taskList: List<CalendarTask>) {
        val radius12 = 12.dpToPx(fragment.requireContext())
        val radius8 = 8.dpToPx(fragment.requireContext())

        // true when the icons are too narrow and need an explicit width
        var needsExplicitWidth = true
        // This is the width per icon after a 3 dp gap for each; taskList must be non-empty or this
        // divides by zero.
        var iconWidth = (eventIconContainerMaxWidth.element - taskList.size * 3.dpToPx(fragment.requireContext())) / taskList.size
        var sizeCount = 99

        // At 12 dp or more, the layout's own width is kept; between 8 and 12 dp, the computed
        // width is set; below 8 dp, the count is capped. Example with 1 px per dp: a width of 100
        // and 10 tasks gives (100-30)/10=7, so sizeCount=100/11=9 and iconWidth=(100-8-27)/9=7;
        // nine icons are added, then the overflow view.
        if (iconWidth < radius12) {
            if (iconWidth < radius8) {
                sizeCount =
                    eventIconContainerMaxWidth.element / (radius8 + 3.dpToPx(
                        fragment.requireContext()
                    ))
                iconWidth =
                    (eventIconContainerMaxWidth.element - 8.dpToPx(fragment.requireContext()) - 3.dpToPx(
                        fragment.requireContext()
                    ) * sizeCount) / sizeCount
            }
        } else {
            needsExplicitWidth = false
        }

        for ((index, value) in taskList.withIndex()) {
            // The overflow view takes the slot at index sizeCount and ends the loop; it gets no
            // task tint.
            if (index == sizeCount) {
                val imageView =
                    inflater.inflate(
                        R.layout.item_calendar_event_rounded_overflow_view,
                        container,
                        false
                    )
                parentLayout.addView(imageView)
                break
            } else if (index > sizeCount) break
            else {
                val imageView: View =
                    inflater.inflate(
                        R.layout.item_calendar_event_rounded_view,
                        container,
                        false
                    )

                if (needsExplicitWidth) {
                    val layoutParams = imageView.layoutParams
                    layoutParams.width = iconWidth
                    imageView.layoutParams = layoutParams
                }

                imageView.backgroundTintList = ColorStateList.valueOf(value.taskColor)
                parentLayout.addView(imageView)
            }
        }
    }
}
