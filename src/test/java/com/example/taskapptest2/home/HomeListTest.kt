/*
 * Robolectric tests of the home screen's task list, built on the Home helpers. Each test starts
 * from cleared tables and a stored user name. It inserts tasks under one "Essay" assignment,
 * launches MainActivity and polls until the adapter's rows match what it expects. Rows are read as
 * plain strings ("header", "<section> <count>" or a task name), so positions and sections are
 * looked up by name. Checkbox and edit-button clicks go through real view holders, and results are
 * checked both in the list and directly in task_table.
 */
package com.example.taskapptest2.home

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import com.example.taskapptest2.EditTaskDialogFragment
import com.example.taskapptest2.MainActivity
import com.example.taskapptest2.R
import com.example.taskapptest2.SeparatorModelViewHolder
import com.example.taskapptest2.TaskListHomeViewHolder
import com.example.taskapptest2.home.Home.freshStart
import com.example.taskapptest2.home.Home.holder
import com.example.taskapptest2.home.Home.idle
import com.example.taskapptest2.home.Home.insert
import com.example.taskapptest2.home.Home.launch
import com.example.taskapptest2.home.Home.rows
import com.example.taskapptest2.home.Home.waitFor
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate

/** J3 (home task list), J4 (completing a task), J5 (editing a task). */
@RunWith(RobolectricTestRunner::class)
class HomeListTest {
    /**
     * Read once per test instance, so every inserted date and every expected section is measured
     * from the same day.
     */
    private val today = LocalDate.now()

    /**
     * freshStart clears the database singleton and all tables, then commits the user name "Kim"
     * before any activity is built.
     */
    @Before
    fun start() = freshStart()

    /**
     * The position comes from the adapter snapshot. holder scrolls to that position so the row is
     * bound. A name that is not listed gives -1, and the !! in holder then throws.
     */
    private fun taskHolder(activity: MainActivity, name: String) =
        holder(activity, rows(activity).indexOf(name)) as TaskListHomeViewHolder

    /** The separator a task is listed under. */
    private fun sectionOf(activity: MainActivity, name: String) =
        rows(activity).let { rows -> rows.take(rows.indexOf(name)).last { it.contains(' ') } }

    @Test
    fun listGroupsTasksUnderCountedSectionsAndBadges() {
        // Each Triple is (name, due date, completed). Due today, due in two weeks and already
        // completed put one task in each of the three sections.
        insert(Triple("Draft", today, false), Triple("Outline", today.plusWeeks(2), false), Triple("Sources", today, true))
        val activity = launch()
        // 7 rows are the header, three separators and three tasks.
        waitFor { rows(activity).size == 7 }
        assertEquals(listOf("header", "This week 1", "Draft", "Upcoming 1", "Outline", "Completed 1", "Sources"), rows(activity))
        val card = taskHolder(activity, "Draft")
        assertEquals("Essay", card.taskItemAssignmentTitle.text.toString())
        // The first two characters of the due-date text are read as the day of the month.
        assertEquals(today.dayOfMonth, card.taskDueDateText.text.substring(0, 2).toInt())
        val tabs = Home.home(activity).requireView().findViewById<TabLayout>(R.id.task_list_tab_layout)
        // Badges are kept on the "This week" and "Upcoming" tabs
        assertEquals(listOf(1, 1), (0..1).map { tabs.getTabAt(it)!!.badge!!.number })
    }

    @Test
    fun emptyListShowsNoTasksMessage() {
        val activity = launch()
        // Even with no tasks the adapter holds two rows: the header and a "No tasks" separator
        // with a count of 0.
        waitFor { rows(activity) == listOf("header", "No tasks 0") }
        val empty = holder(activity, 1) as SeparatorModelViewHolder
        assertTrue(empty.headerTitle.text.contains("looks pretty empty"))
        // tasks turn the message into sections that show their counts, also on the view that held it
        insert(Triple("Draft", today, false), Triple("Outline", today.plusWeeks(2), false))
        waitFor { "Outline" in rows(activity) }
        // Each row containing a space here is a separator. Its recycled holder, possibly the one
        // that showed the empty message, must now show its counter.
        for ((position, row) in rows(activity).withIndex().filter { ' ' in it.value }) {
            val separator = holder(activity, position) as SeparatorModelViewHolder
            assertEquals(row, View.VISIBLE, separator.headerCounter.visibility)
        }
    }

    @Test
    fun tickingATaskCompletesItAndUntickingMovesItBack() {
        insert(Triple("Draft", today, false), Triple("Sources", today, true))
        val activity = launch()
        waitFor { rows(activity).size == 6 }
        taskHolder(activity, "Draft").checkBox.performClick()
        // The count becomes 2 because "Sources" was inserted already completed.
        waitFor { sectionOf(activity, "Draft") == "Completed 2" }
        // Home.query returns the stored column as text, so a completed task reads "1".
        assertEquals("1", completed("Draft"))
        taskHolder(activity, "Draft").checkBox.performClick()
        // Unticking puts the task back under "This week" because it is due today.
        waitFor { sectionOf(activity, "Draft") == "This week 1" }
        assertEquals("0", completed("Draft"))
    }

    /**
     * single() fails unless exactly one task has that name.
     */
    private fun completed(name: String) = Home.query("SELECT isCompleted FROM task_table WHERE taskName = ?", name).single()

    /**
     * Opens the edit dialog for one task. idle() lets the fragment transaction run, so the
     * "editTask" fragment and its AlertDialog exist before they are looked up.
     */
    private fun editDialog(activity: MainActivity, name: String): AlertDialog {
        taskHolder(activity, name).editButton.performClick()
        idle()
        return (activity.supportFragmentManager.findFragmentByTag("editTask") as EditTaskDialogFragment).dialog as AlertDialog
    }

    @Test
    fun editDialogSavesNameAndDateButNotABlankName() {
        insert(Triple("Draft", today, false))
        val activity = launch()
        waitFor { "Draft" in rows(activity) }
        var dialog = editDialog(activity, "Draft")
        val nameField = dialog.findViewById<EditText>(R.id.edit_task_name)
        val datePicker = dialog.findViewById<DatePicker>(R.id.edit_task_due_date)
        assertEquals("Draft", nameField.text.toString())
        // DatePicker months count from 0, hence the +1 here and the -1 when the date is set below.
        assertEquals(today, LocalDate.of(datePicker.year, datePicker.month + 1, datePicker.dayOfMonth))
        val later = today.plusWeeks(3)
        nameField.setText("Final draft")
        datePicker.updateDate(later.year, later.monthValue - 1, later.dayOfMonth)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { rows(activity).contains("Final draft") }
        // A due date three weeks out moves the renamed task into the "Upcoming" section.
        assertEquals("Upcoming 1", sectionOf(activity, "Final draft"))

        dialog = editDialog(activity, "Final draft")
        dialog.findViewById<EditText>(R.id.edit_task_name).setText("  ")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // A refused save changes no row, so there is nothing to poll for. The sleep and idle give
        // any background write time to land before the table is read.
        Thread.sleep(200)
        idle()
        // Columns are joined with "|". The single stored row still has the saved name and the date
        // three weeks out, so the blank name was not written.
        assertEquals(listOf("Final draft|$later"), Home.query("SELECT taskName, dueDate FROM task_table"))
    }
}
