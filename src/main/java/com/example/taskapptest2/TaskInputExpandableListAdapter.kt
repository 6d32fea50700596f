/*
 * RecyclerView adapter with one row per task name, each inflated from a fixed item layout.
 * setTaskInputList replaces the names but does not notify the adapter, so the caller must refresh
 * it.
 */
package com.example.taskapptest2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class TaskInputExpandableListAdapter(context: Context, val listener: (item: View) -> Unit)
    : RecyclerView.Adapter<TaskInputExpandableListAdapter.MyViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Starts empty, so getItemCount returns 0 and no rows appear until names are set.
     */
    private var taskNames = arrayOf<String>()

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val taskItemTitle: TextView = itemView.findViewById(R.id.task_title)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = inflater.inflate(R.layout.item_task_input_expandable, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Called on every bind, so a recycled row is passed to the listener again, before its
        // title text is updated.
        listener(holder.itemView)
        holder.taskItemTitle.text = taskNames[position]
    }

    internal fun setTaskInputList(taskNames: Array<String>) {
        this.taskNames = taskNames
    }

    override fun getItemCount(): Int {
        return taskNames.size
    }

}
