/*
 * Inflates one task card row and fills it from an AssignmentAndTaskModel in bindTo. The card shows
 * the assignment and task names, the due date split into a weekday text and a dd.MM.yy text, and a
 * strip tinted with the task's color code. Styling depends on state: a completed task hides the
 * edit button and overdue icon, while an open task shows the edit button and turns the date block
 * red with the icon when its due date has passed. For a non-null model, every branch sets all five
 * state-dependent views, so a recycled holder keeps no styling from its previous item.
 */
package com.example.taskapptest2

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.example.taskapptest2.database.TaskUiModel
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

class TaskListHomeViewHolder (parent: ViewGroup) : RecyclerView.ViewHolder( LayoutInflater.from(parent.context)
    .inflate(R.layout.item_task_card, parent, false)){

    /**
     * Set before the null check, so it always mirrors the last value passed to bindTo, null
     * included.
     */
    var taskModel: TaskUiModel.AssignmentAndTaskModel? = null

    //Assignment and Task name
    val viewContainer : ConstraintLayout = itemView.findViewById(R.id.task_item_container)
    val taskItemAssignmentTitle: TextView = itemView.findViewById(R.id.assignment_title) //Assignment title
    val taskItemTitle: TextView = itemView.findViewById(R.id.task_title) //Task title

    //Due date
    val taskDueDateContainer: LinearLayout = itemView.findViewById(R.id.task_duedate_container)
    val taskOverdueIcon: ImageView = itemView.findViewById(R.id.task_overdue_icon)

    val taskDueDateText: TextView = itemView.findViewById(R.id.task_duedate_text)
    val taskDueDateWeekdayText: TextView = itemView.findViewById(R.id.task_weekday_text)

    val taskColorCodeView : View = itemView.findViewById(R.id.task_color_code_view)

    //Check Complete and Edit Button
    val checkBox: MaterialCheckBox = itemView.findViewById(R.id.check_box)
    val editButton : MaterialButton = itemView.findViewById(R.id.edit_task_button)

    /**
     * On a null model only taskModel is cleared; the views keep whatever the previous bind put in
     * them.
     */
    fun bindTo(assignmentAndTask: TaskUiModel.AssignmentAndTaskModel?) {
        taskModel=assignmentAndTask
        if (assignmentAndTask!=null){
            viewContainer.scheduleLayoutAnimation()
            // The container's tag carries the taskId, so code that is handed this view can tell
            // which task the card shows.
            viewContainer.tag = assignmentAndTask.taskId
            taskItemAssignmentTitle.text = assignmentAndTask.assignmentName
            taskItemTitle.text = assignmentAndTask.taskName

            //Due date string building
            taskDueDateWeekdayText.text = assignmentAndTask.taskDueDate.format(DateTimeFormatter.ofPattern("EEEE, ", Locale.ENGLISH))
            // The weekday pattern yields the full English day name followed by ", ", and this
            // pattern yields a zero-padded two-digit day, month and year, so the two texts read as
            // one date line.
            taskDueDateText.text = assignmentAndTask.taskDueDate.format(DateTimeFormatter.ofPattern("dd.MM.yy", Locale.ENGLISH)).capitalize()
            // colorCode is a packed color int, used directly as a single-state tint for the color
            // strip.
            taskColorCodeView.backgroundTintList = ColorStateList.valueOf(assignmentAndTask.taskColorCode)

        // Completed tasks get the neutral date styling whatever their due date, so a finished task
        // is never shown as overdue.
        if (assignmentAndTask.isCompleted) {
            editButton.visibility = View.GONE
            taskOverdueIcon.visibility = View.GONE
            taskDueDateContainer.backgroundTintList =
                ContextCompat.getColorStateList(itemView.context, R.color.colorLightGrayBlue)
            taskDueDateWeekdayText.setTextColorRes(R.color.colorAccent)
            taskDueDateText.setTextColorRes(R.color.colorPrimary)

        } else {
            editButton.visibility = View.VISIBLE

            // isBefore is strict, so a task due today keeps the normal styling and only earlier
            // days count as overdue; "today" comes from the system default time zone.
            if (assignmentAndTask.taskDueDate.isBefore(LocalDate.now())) { //If overdue (due date is in the past)
                taskOverdueIcon.visibility = View.VISIBLE
                taskDueDateContainer.backgroundTintList =
                    ContextCompat.getColorStateList(itemView.context, R.color.colorLightRed)
                taskDueDateWeekdayText.setTextColorRes(R.color.colorRed)
                taskDueDateText.setTextColorRes(R.color.colorRed)
            } else { //If due
                taskOverdueIcon.visibility = View.GONE
                taskDueDateContainer.backgroundTintList =
                    ContextCompat.getColorStateList(itemView.context, R.color.colorLightGrayBlue)
                taskDueDateWeekdayText.setTextColorRes(R.color.colorAccent)
                taskDueDateText.setTextColorRes(R.color.colorPrimary)
            }
        }
        }
    }
}
