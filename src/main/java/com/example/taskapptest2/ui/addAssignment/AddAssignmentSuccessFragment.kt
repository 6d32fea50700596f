/*
 * Last screen of the add-assignment wizard: it inflates the success layout and wires its home
 * button to the navigation action leading to the home destination. It reads no arguments and keeps
 * no state.
 */
package com.example.taskapptest2.ui.addAssignment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import com.example.taskapptest2.R
import com.google.android.material.button.MaterialButton

class AddAssignmentSuccessFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_addassignment_success, container, false)
        root.findViewById<MaterialButton>(R.id.button_home).setOnClickListener { v ->
            Navigation.findNavController(v)
                .navigate(AddAssignmentSuccessFragmentDirections.actionNavAddAssignmentSuccessToNavHome())
        }
        return root
    }
}
