/*
 * Backs a RecyclerView of editable task-name rows with a mutable list whose last entry is kept
 * blank. Typing non-blank text into the last row appends a fresh blank entry and inserts a row, so
 * there is always an empty row to type into. Each row's end icon removes that row and shows only
 * while its text is non-blank. The listener passed in is applied to every bound row view.
 */
package com.example.taskapptest2

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class InputListStep2Adapter(
    context: Context,
    val listener: View.() -> Unit,
) : RecyclerView.Adapter<InputListStep2Adapter.InputViewHolder>() {
    private val inflater = LayoutInflater.from(context)
    private var taskNames = arrayListOf<String>()
    /**
     * Example: for ["a","b","c",""], removing 1 leaves size 3, and positions 1 to 3 are rebound so
     * their stored positions stay correct.
     */
    private fun removeItem(position: Int) {
        taskNames.removeAt(position)
        notifyItemRemoved(position)
        notifyItemRangeChanged(position, itemCount)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InputViewHolder {
        return InputViewHolder(inflater.inflate(R.layout.item_task_input_layout, parent, false))
    }

    override fun onBindViewHolder(holder: InputViewHolder, position: Int) {
        val inputLayout = holder.inputLayout
        val inputEditText = holder.inputEditText

        // Positions are read from the holder at each event rather than captured, so rows stay
        // correct after inserts and removals.
        inputLayout.isEndIconVisible = taskNames[holder.absoluteAdapterPosition].isNotBlank()

        // The watcher of an earlier bind is removed, so a recycled row keeps one watcher.
        holder.textWatcher?.let { inputEditText.removeTextChangedListener(it) }
        // setText runs before the new watcher is attached, so filling the row does not write back
        // or add rows.
        inputEditText.setText(taskNames[holder.absoluteAdapterPosition])
        inputEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                taskNames[holder.absoluteAdapterPosition] = s.toString()
                // Example: with ["a",""], typing "b" in row 1 gives ["a","b",""] and inserts row
                // 2.
                if (taskNames.lastIndex == holder.absoluteAdapterPosition && inputEditText.text?.isNotBlank() == true) {
                    inputLayout.isEndIconVisible = true
                    taskNames.add("")
                    notifyItemInserted(taskNames.lastIndex)
                    return
                }
                inputLayout.isEndIconVisible = inputEditText.text?.isNotBlank() == true
            }
        }.also { holder.textWatcher = it })
        inputLayout.setEndIconOnClickListener { removeItem(holder.absoluteAdapterPosition) }

        listener(holder.itemView)
    }

    /**
     * A null argument keeps the current list. Either way a blank trailing entry is added, so ["x"]
     * becomes ["x",""].
     */
    internal fun setTaskInputList(taskNames: Array<out String>?) {
        if (taskNames != null)
            this.taskNames = taskNames.toCollection(ArrayList())
        this.taskNames.add("")
    }

    override fun getItemCount() = taskNames.size

    inner class InputViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val inputLayout: TextInputLayout = itemView.findViewById(R.id.input_layout_task_name)
        val inputEditText: TextInputEditText = itemView.findViewById(R.id.input_task_name)
        /**
         * Holds the watcher from the last bind, so it can be removed when the row is rebound.
         */
        var textWatcher: TextWatcher? = null
    }
}
