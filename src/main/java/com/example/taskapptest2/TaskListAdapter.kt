/*
 * Shows a list of tasks, each paired with its assignment, in a RecyclerView and sends row actions
 * to the TaskViewModel. setTasks replaces the cached list and redraws every row.
 * onCreateViewHolder inflates a task card, and onBindViewHolder fills it from the cached entry at
 * that position. Ticking a row's box writes completion through the view model. The edit button
 * opens an EditTaskDialogFragment through the activity's fragment manager, so the adapter must be
 * built with an AppCompatActivity context.
 */
package com.example.taskapptest2

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.example.taskapptest2.database.AssignmentAndTask
import com.example.taskapptest2.database.TaskViewModel
import com.google.android.material.button.MaterialButton

import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Rows come only from the list passed to setTasks. Changes made from a row go to taskViewModel,
 * and the cached list is never edited in place.
 */
class TaskListAdapter internal constructor(
    context: Context,
    private val taskViewModel: TaskViewModel
) : RecyclerView.Adapter<TaskListAdapter.TaskViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private var assignmentsAndTasks = emptyList<AssignmentAndTask>() // Cached copy of the assignments and tasks
    /**
     * The cast throws ClassCastException if the context is not an AppCompatActivity. The manager
     * is kept here so that each edit click can show its dialog.
     */
    private val fragmentManager: FragmentManager = (context as AppCompatActivity).supportFragmentManager

    /**
     * Reads the task id from the cached list before deleting, because position indexes that list.
     * The list itself is not changed here and only changes when setTasks is called again.
     * notifyItemRangeChanged rebinds the rows from position to the end so that their positions
     * stay current.
     */
    private fun removeTaskAtPosition(position: Int) {
        val taskId = assignmentsAndTasks[position].task.taskId
        Log.d("mats", assignmentsAndTasks.toString())
        taskViewModel.deleteTaskById(taskId)
        Log.d("mats", assignmentsAndTasks.toString())
        notifyItemRemoved(position)
        notifyItemRangeChanged(position, itemCount)
        Log.d("mats", assignmentsAndTasks.toString())

    }

    /**
     * Looks up each child view once per card, so binding a recycled card only assigns values.
     */
    inner class TaskViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val viewContainer: ConstraintLayout = itemView.findViewById(R.id.task_item_container)
        val taskItemAssignmentTitle: TextView = itemView.findViewById(R.id.assignment_title)
        val taskItemTitle: TextView = itemView.findViewById(R.id.task_title)
        val taskDueDate: TextView = itemView.findViewById(R.id.task_duedate_text)
        val taskColorCodeView: View = itemView.findViewById(R.id.task_color_code_view)
        val checkBox: CheckBox = itemView.findViewById(R.id.check_box)
        val editButton: MaterialButton = itemView.findViewById(R.id.edit_task_button)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaskViewHolder {
        val itemView = inflater.inflate(R.layout.item_task_card, parent, false)
        return TaskViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: TaskViewHolder, position: Int) {
        val current = assignmentsAndTasks[position]
        // Tags the container with the task id so that code holding only the view can tell which
        // task it shows.
        holder.viewContainer.tag = current.task.taskId
        holder.taskItemAssignmentTitle.text = current.assignment.assignmentName
        holder.taskItemTitle.text = current.task.taskName
        // The pattern gives the full English weekday name, then a two-digit day, a two-digit month
        // and a four-digit year, separated by dots.
        holder.taskDueDate.text =
            current.task.dueDate.format(DateTimeFormatter.ofPattern("EEEE, dd.MM.yyyy", Locale.ENGLISH)).capitalize()
        holder.taskColorCodeView.backgroundTintList =
            ColorStateList.valueOf(current.task.colorCode)
        // Completed tasks cannot be edited from the list, so their edit button is taken out of the
        // layout. The else branch is needed because a recycled card may still be GONE from an
        // earlier completed task.
        if (current.task.isCompleted) {
            holder.editButton.visibility = View.GONE
        } else {
            holder.editButton.visibility = View.VISIBLE
        }

        // re-setting this listener to null first fixes some weird behavior because it's quite
        // possible for the checkbox to send one or more change events before being rebound
        holder.checkBox.setOnCheckedChangeListener(null)
        // Set while no listener is attached, so restoring the saved state does not write back to
        // the view model.
        holder.checkBox.isChecked = current.task.isCompleted
        // The listener captures this binding's current, so a toggle updates the task bound now,
        // not one from an earlier use of the card.
        holder.checkBox.setOnCheckedChangeListener(object: CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(view: CompoundButton?, isChecked: Boolean) {
                Log.d("mats", "task is completed: ${current.task.isCompleted}")
                if(isChecked) {
                    taskViewModel.setTaskCompleted(completed = true, taskId = current.task.taskId)
                } else {
                    taskViewModel.setTaskCompleted(completed = false, taskId = current.task.taskId)
                }
            }

        })
        holder.editButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The dialog receives the id, name and due date as arguments, with the due date
                // stored as a Serializable.
                val bundle = Bundle()
                bundle.putInt("taskId", current.task.taskId)
                bundle.putString("taskName", current.task.taskName)
                bundle.putSerializable("taskDueDate", current.task.dueDate)

                val dialog = EditTaskDialogFragment()
                dialog.arguments = bundle
                dialog.show(fragmentManager, "editTask")
            }
        })
    }

    /**
     * Replaces the cached list by reference and redraws all rows, without diffing the old list
     * against the new one.
     */
    internal fun setTasks(assignmentsAndTasks: List<AssignmentAndTask>) {
        this.assignmentsAndTasks = assignmentsAndTasks
        notifyDataSetChanged()
    }

    override fun getItemCount() = assignmentsAndTasks.size

    /**
     * Fades the given view from fully transparent to opaque over 1000 ms.
     */
    internal fun animateFadeIn(v: View){
        val anim = AlphaAnimation(0.0f, 1.0f)
        anim.duration = 1000
        v.startAnimation(anim)
    }
}
