/*
 * Highlights the recyclerview rows whose child positions are listed in indexList, and can scroll
 * the sticky scroll view so the first of those rows sits just below the calendar. The list must be
 * non-empty and in ascending order, because one pointer walks it alongside the child loop.
 * Positions are indexes of attached children, not adapter positions.
 */
package com.example.taskapptest2.ui.addAssignment

import android.graphics.Rect
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.view.get
import androidx.recyclerview.widget.RecyclerView
import com.example.taskapptest2.R
import com.example.taskapptest2.dpToPx
import me.didik.component.StickyNestedScrollView

class ChildrenHighlighter(val fragment: AddAssignmentStep4Fragment, val recyclerView: RecyclerView, val scrollView: StickyNestedScrollView, val calendarContainer: LinearLayout)
    : (ArrayList<Int>, Boolean, Boolean, Boolean) -> Unit {

    override fun invoke(indexList: ArrayList<Int>, animateSameColor: Boolean, animateDiffColor: Boolean, scrollToHighlightedChild: Boolean) {
        val listIndex = intArrayOf(0)

        if (scrollToHighlightedChild) {
            val rect = Rect()
            recyclerView.getDrawingRect(rect)
            scrollView.offsetDescendantRectToMyCoords(recyclerView, rect)
            // The scroll target is the recycler's top in scroll-view coordinates, minus the
            // calendar's bottom and a 10 dp gap, plus the first listed row's top inside the
            // recycler.
            val topPos = rect.top - calendarContainer.bottom
            val topPosAdjustedForCalBottomPos = topPos - dpToPx(10, fragment.requireContext())
            val taskRelativeTopPos = topPosAdjustedForCalBottomPos + recyclerView[indexList[0]].top
            // Posted so it runs after pending layout, and fling(0) halts any running fling before
            // the smooth scroll starts.
            scrollView.post(Runnable {
                scrollView.fling(0)
                scrollView.smoothScrollTo(0, taskRelativeTopPos)
            })
        }

        for (i in 0 until recyclerView.childCount) {
            // Example: indexList [1, 3] with five children gives matches at i = 1 and i = 3, and
            // the pointer moves from 0 to 1 after the first match.
            if (i == indexList[listIndex[0]]) {
                if (animateSameColor) {
                    val fromColor = ContextCompat.getColor(fragment.requireContext(), R.color.colorWhite)
                    val toColor = ContextCompat.getColor(fragment.requireContext(), R.color.colorHighlightYellow)
                    AnimateBackground(recyclerView[i], fromColor, toColor, 200, 300, false)
                }
                // The pointer stays on the last entry, so children after it never match again.
                if (listIndex[0] + 1 < indexList.size) ++listIndex[0]
            } else {
                ContextCompat.getColor(fragment.requireContext(), R.color.colorWhite)
                ContextCompat.getColor(fragment.requireContext(), R.color.colorMediumGray)
            }
        }
    }
}
