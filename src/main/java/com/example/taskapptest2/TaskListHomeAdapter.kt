/*
 * Feeds a paged list of home-screen items into a RecyclerView: a top header, section separators
 * and task cards. Each item kind maps to a layout id that also serves as the view type, and
 * onCreateViewHolder turns that id back into a holder. Task cards write completion changes through
 * the TaskViewModel and open an EditTaskDialogFragment for editing. Header and separator rows are
 * reported to the caller's listener with a type string and their position. UiModelComparator lets
 * the paging library diff successive pages item by item.
 */
package com.example.taskapptest2

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.example.taskapptest2.database.TaskUiModel
import com.example.taskapptest2.database.TaskViewModel
import com.example.taskapptest2.ui.home.HomeTopSectionViewHolder

/**
 * listener receives the bound row's view, either "TYPE_SEPARATOR" or "TYPE_HEADER", and the row's
 * adapter position.
 */
class TaskListHomeAdapter(
    context: Context,
    private val taskViewModel: TaskViewModel,
    val listener: (View, String, Int) -> Unit
) :
    PagingDataAdapter<TaskUiModel, RecyclerView.ViewHolder>(UiModelComparator){
        /**
         * Throws ClassCastException when the context is not an AppCompatActivity.
         */
        private val fragmentManager: FragmentManager = (context as AppCompatActivity).supportFragmentManager

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // item_task_card_header has no branch of its own, so it falls to the else branch, as
            // does any other id.
            R.layout.item_task_card -> TaskListHomeViewHolder(parent)
            R.layout.home_top_section -> HomeTopSectionViewHolder(parent)
            else -> SeparatorModelViewHolder(parent)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // getItem can return null for a position that is not loaded yet, and in that case this
        // method throws instead of showing a placeholder.
        return when (getItem(position)) {
            is TaskUiModel.AssignmentAndTaskModel -> R.layout.item_task_card
            is TaskUiModel.SeparatorModel -> R.layout.item_task_card_header
            is TaskUiModel.HeaderModel -> R.layout.home_top_section
            null -> throw IllegalStateException("unknown view")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val child = getItem(position)
        if(holder is TaskListHomeViewHolder) {
            // This cast matches because getItemViewType chose this holder type from the same item.
            child as TaskUiModel.AssignmentAndTaskModel
            holder.bindTo(child)

            // re-setting this listener to null first fixes some weird behavior because it's quite
            // possible for the checkbox to send one or more change events before being rebound
            holder.checkBox.setOnCheckedChangeListener(null)
            // Set while no listener is attached, so rebinding a recycled card does not write its
            // restored state to the view model.
            holder.checkBox.isChecked = child.isCompleted
            holder.checkBox.setOnCheckedChangeListener(object: CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(view: CompoundButton?, isChecked: Boolean) {
                    if(isChecked) {
                        taskViewModel.setTaskCompleted(completed = true, taskId = child.taskId)
                    } else {
                        taskViewModel.setTaskCompleted(completed = false, taskId = child.taskId)
                    }
                }
            })
            // Passes the same three arguments as the edit button in TaskListAdapter, so the dialog
            // opens the same way from both lists.
            holder.editButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val bundle = Bundle()
                    bundle.putInt("taskId", child.taskId)
                    bundle.putString("taskName", child.taskName)
                    bundle.putSerializable("taskDueDate", child.taskDueDate)

                    val dialog = EditTaskDialogFragment()
                    dialog.arguments = bundle
                    dialog.show(fragmentManager, "editTask")
                }
            })
        } else if (holder is SeparatorModelViewHolder) {
            child as TaskUiModel.SeparatorModel
            // Only these four titles get a tag. Any other title clears it, which matters because a
            // recycled separator may still carry the tag from its previous row.
            when (child.title) {
                "No tasks" -> {
                    holder.itemView.tag = "header_notasks"
                }
                "Completed" -> {
                    holder.itemView.tag = "header_completed"
                }
                "Upcoming" -> {
                    holder.itemView.tag = "header_upcoming"
                }
                "This week" -> {
                    holder.itemView.tag = "header_week"
                }
                else -> {
                    holder.itemView.tag = null
                }
            }
            holder.bindTo(child)
            // Runs on every bind, so the listener can fire more than once for the same row as it
            // scrolls back into view.
            listener(holder.itemView,"TYPE_SEPARATOR",position)
        } else if (holder is HomeTopSectionViewHolder) {
            // The header is only reported to the listener; no item data is bound to its holder
            // here.
            listener(holder.itemView, "TYPE_HEADER",position)
        }
    }

    object UiModelComparator : DiffUtil.ItemCallback<TaskUiModel>() {
        override fun areItemsTheSame(
            oldItem: TaskUiModel,
            newItem: TaskUiModel
        ): Boolean {
            // Any two headers count as the same item, tasks match by taskId, and separators match
            // by title. Items of different kinds never match.
            return (oldItem is TaskUiModel.HeaderModel && newItem is TaskUiModel.HeaderModel)
                    || (oldItem is TaskUiModel.AssignmentAndTaskModel &&
                    newItem is TaskUiModel.AssignmentAndTaskModel &&
                    oldItem.taskId == newItem.taskId) ||
                    (oldItem is TaskUiModel.SeparatorModel &&
                            newItem is TaskUiModel.SeparatorModel &&
                            oldItem.title == newItem.title)
        }

        override fun areContentsTheSame(
            oldItem: TaskUiModel,
            newItem: TaskUiModel
        ): Boolean {
            // Uses TaskUiModel's equals, and when that reports a difference the paging library
            // rebinds the row.
            return oldItem == newItem
        }
    }
}
