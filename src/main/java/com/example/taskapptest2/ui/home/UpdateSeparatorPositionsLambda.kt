/*
 * Stores separator positions in the shared array. With 3 week tasks and 4 upcoming, index 1
 * becomes 5 and index 2 becomes 10; index 0 is left as is.
 */
package com.example.taskapptest2.ui.home

internal class UpdateSeparatorPositionsLambda(
    private val fragment: HomeFragment,
    private val separatorLayoutPosition: IntArray,
) : () -> Unit {
    override fun invoke() {
        // Both counts must hold non-null values or !! throws.
        separatorLayoutPosition[1] = fragment.taskViewModel.weekTaskCnt.value!! + 2
        separatorLayoutPosition[2] =
            separatorLayoutPosition[1] + fragment.taskViewModel.upcomingTaskCnt.value!! + 1
    }
}
