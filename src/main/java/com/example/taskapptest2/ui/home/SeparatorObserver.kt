/*
 * Recomputes the separator positions on every change and ignores the emitted value.
 */
package com.example.taskapptest2.ui.home

import androidx.lifecycle.Observer

internal class SeparatorObserver(private val updateSeparatorPositions: UpdateSeparatorPositionsLambda) :
    Observer<Int> {
    override fun onChanged(value: Int) {
        updateSeparatorPositions()
    }
}
