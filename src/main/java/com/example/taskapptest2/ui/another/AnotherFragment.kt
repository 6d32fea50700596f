/*
 * Shows a text message held by a view model in this screen's layout. The view model is obtained on
 * each view creation, and its text LiveData is observed so every emitted value is written into the
 * TextView.
 */
package com.example.taskapptest2.ui.another

import android.app.NotificationManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.example.taskapptest2.R

class AnotherFragment : Fragment() {

    private lateinit var anotherViewModel: AnotherViewModel
    private lateinit var mNotificationManager: NotificationManager

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Scoped to this fragment, so the same view model, and its current text, survives when the
        // view is recreated.
        anotherViewModel =
                ViewModelProvider(this).get(AnotherViewModel::class.java)
        val root = inflater.inflate(R.layout.fragment_another, container, false)
        val textView: TextView = root.findViewById(R.id.text_another)
        // Tied to the view's lifecycle, so the observer stops when the view is destroyed and never
        // updates a detached TextView.
        anotherViewModel.text.observe(viewLifecycleOwner, Observer {
            textView.text = it
        })

        return root
    }

}
