/*
 * Click listener that ignores the clicked view and runs the supplied navigateBack lambda.
 */
package com.example.taskapptest2.ui.addAssignment

import android.view.View

internal class NavigateBackClickListener(private val navigateBack: () -> Unit) : View.OnClickListener {

    override fun onClick(v: View?) {

        navigateBack.invoke()

    }
}
