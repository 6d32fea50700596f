/*
 * Shows a plain array of task name strings, one layout_task_container_step4 row each. The array
 * starts empty and is swapped wholesale by setTaskList. After each bind, the caller's listener
 * receives the row's itemView so it can attach behaviour.
 */
package com.example.taskapptest2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class TaskListStep4Adapter(context: Context, val listener: (View) -> Unit) :
    RecyclerView.Adapter<TaskListStep4Adapter.TaskViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private var taskNames = emptyArray<String>()

    inner class TaskViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val taskItemTitle: TextView = itemView.findViewById(R.id.task_title)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaskViewHolder {
        val itemView = inflater.inflate(R.layout.layout_task_container_step4, parent, false)
        return TaskViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: TaskViewHolder, position: Int) {
        val task = taskNames[position]
        //Task Title
        holder.taskItemTitle.text = task

        // Runs on every bind, including rebinds of recycled rows, so the same view can reach the
        // listener many times.
        listener.invoke(holder.itemView)
    }

    /**
     * Only the reference is replaced; rows already on screen change only after an adapter notify
     * call.
     */
    internal fun setTaskList(taskNames: Array<String>) {
        this.taskNames = taskNames
    }

    override fun getItemCount() = taskNames.size
}
