/*
 * Navigates from step 4 to step 3 and passes the fragment's task names, assignment title and final
 * due date through the generated directions; the NavController is looked up from recyclerView, so
 * that view must sit inside the navigation host.
 */
package com.example.taskapptest2.ui.addAssignment

import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView

class NavigateToStep3Action(
    private val fragment: AddAssignmentStep4Fragment,
    private val recyclerView: RecyclerView
) :
    () -> Unit {
    override fun invoke() {

        val action =
            AddAssignmentStep4FragmentDirections.actionNavAddAssignmentStep4ToNavAddAssignmentStep3(
                fragment.args.taskNameArray,
                fragment.args.assignmentTitle,
                fragment.args.finalDueDate
            )
        Navigation.findNavController(recyclerView).navigate(action)
    }
}
