package com.example.taskapptest2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.taskapptest2.database.TaskUiModel

/**
 * Inflates with attachToRoot false, since RecyclerView attaches item views itself.
 */
class SeparatorModelViewHolder(parent: ViewGroup)
    : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.item_task_card_header, parent, false)
) {
    val headerTitle: TextView = itemView.findViewById(R.id.task_header_title)
    val headerCounter: TextView = itemView.findViewById(R.id.task_header_counter)
    val headerCounterDescription: TextView = itemView.findViewById(R.id.task_header_counter_description)

    fun bindTo(item: TaskUiModel.SeparatorModel) {
        // If this block of views is of the empty variety, center the default text and hide the numerical integer textviews
        if (item.title == "No tasks") {
            headerTitle.textAlignment = View.TEXT_ALIGNMENT_CENTER
            headerTitle.text = "\n\nHmm, looks pretty empty here.\n\nGo ahead and add an assignment!"
            headerCounter.visibility = View.GONE
            headerCounterDescription.visibility = View.GONE
        } else {
            // A view that showed the empty variety gets its default alignment and counters back
            headerTitle.textAlignment = View.TEXT_ALIGNMENT_GRAVITY
            headerCounter.visibility = View.VISIBLE
            headerCounterDescription.visibility = View.VISIBLE
            // Set the task day which this grouped set of cards represents
            headerTitle.text = item.title
            // Set the numeric header count
            headerCounter.text = item.count.toString()
            // Set the header counter description. If only 1 task is present, use singular. Otherwise, use plural.
            headerCounterDescription.text = if (item.count == 1) " task" else " tasks"
        }
    }
}
