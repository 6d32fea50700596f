/*
 * Sets the user name text once, then removes every observer of the name tied to the view lifecycle
 * owner. The text comes from the LiveData's current value, not from the argument.
 */
package com.example.taskapptest2.ui.home

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.example.taskapptest2.R

class UserNameObserver(
    private val adapterListener: TaskListItemBinder,
    private val bindedView: View
) : Observer<String> {
    override fun onChanged(userName: String) {
        bindedView.findViewById<TextView>(R.id.textview_user_name).text =
            adapterListener.fragment.homeViewModel.userName.value
        adapterListener.fragment.homeViewModel.userName.removeObservers(
            adapterListener.fragment.viewLifecycleOwner)
    }
}
