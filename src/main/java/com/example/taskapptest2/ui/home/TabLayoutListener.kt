package com.example.taskapptest2.ui.home

import android.os.Handler
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import kotlin.jvm.internal.Ref

/**
 * Scrolls the task list to the selected tab's separator. separatorLayoutPosition is indexed by tab
 * position, so it needs one entry per tab.
 */
class TabLayoutListener(
    private val tabIndicatorIsAnimating: Ref.BooleanRef,
    private val taskListRecyclerView: RecyclerView,
    private val smoothScroller: RecyclerView.SmoothScroller,
    private val separatorLayoutPosition: IntArray,
): TabLayout.OnTabSelectedListener {
    /*
    property tabIndicatorIsAnimating is set while the tabLayout indicator is animating,
    and we give it 400 milliseconds to finish animating before it is cleared again
     */
    override fun onTabSelected(tab: TabLayout.Tab) {
        tabIndicatorIsAnimating.element = true
        // Handler() binds to the calling thread's looper, so this must run on a looper thread such
        // as the UI thread.
        Handler().postDelayed({
            tabIndicatorIsAnimating.element = false
        }, 400)
        // The index is read when the posted block runs, so the array's contents at that moment
        // decide the target.
        taskListRecyclerView.post {
            smoothScroller.targetPosition = separatorLayoutPosition[tab.position]
            (taskListRecyclerView.layoutManager as LinearLayoutManager).startSmoothScroll(smoothScroller)
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    /**
     * Reselecting repeats the scroll, which brings the list back to the current tab's separator.
     */
    override fun onTabReselected(tab: TabLayout.Tab) {
        /*
        property tabIndicatorIsAnimating is set while the tabLayout indicator is animating,
        and we give it 400 milliseconds to finish animating before it is cleared again
         */
        tabIndicatorIsAnimating.element = true
        Handler().postDelayed({
            tabIndicatorIsAnimating.element = false
        }, 400)
        taskListRecyclerView.post {
            smoothScroller.targetPosition = separatorLayoutPosition[tab.position]
            (taskListRecyclerView.layoutManager as LinearLayoutManager).startSmoothScroll(smoothScroller)
        }
    }
}
