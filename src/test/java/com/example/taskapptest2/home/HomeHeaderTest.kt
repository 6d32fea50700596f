/*
 * Robolectric tests of the home list's first row, the header, and of the bottom bar: the first-run
 * name dialog and greeting, the message about today's and overdue tasks, the week progress count,
 * the week calendar with its dots, day balloon and chevrons, and the bottom bar sliding away on
 * drags. Each test prepares state through the Home helpers, with tasks given as triples of name,
 * due date and done flag, and then launches MainActivity. Most checks poll with waitFor, because
 * the list binds its rows only after data loads and the looper runs.
 */
package com.example.taskapptest2.home

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.example.taskapptest2.MainActivity
import com.example.taskapptest2.R
import com.example.taskapptest2.TaskListHomeViewHolder
import com.example.taskapptest2.home.Home.adapter
import com.example.taskapptest2.home.Home.freshStart
import com.example.taskapptest2.home.Home.idle
import com.example.taskapptest2.home.Home.insert
import com.example.taskapptest2.home.Home.launch
import com.example.taskapptest2.home.Home.list
import com.example.taskapptest2.home.Home.prefs
import com.example.taskapptest2.home.Home.rows
import com.example.taskapptest2.home.Home.waitFor
import com.example.taskapptest2.ui.home.TaskListItemBinder
import com.google.android.material.button.MaterialButton
import com.kizitonwose.calendarview.CalendarView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.threeten.extra.YearWeek
import java.time.DayOfWeek
import java.time.LocalDate

/** J2 (first-run name), J6 (home header), J7 (bottom bar on scroll). */
@RunWith(RobolectricTestRunner::class)
class HomeHeaderTest {
    private val today = LocalDate.now()

    /** The header row, once the list has shown it. */
    private fun header(activity: MainActivity): View {
        // The header is adapter position 0; waitFor polls until the RecyclerView has bound a
        // holder for it.
        waitFor { list(activity).findViewHolderForAdapterPosition(0) != null }
        return list(activity).findViewHolderForAdapterPosition(0)!!.itemView
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    @Test
    fun firstLaunchAsksTheNameOnceAndTheHeaderGreets() {
        freshStart(userName = null)
        val activity = launch()
        // The first-run dialog is found by its fragment tag "dialog".
        val dialog = (activity.supportFragmentManager.findFragmentByTag("dialog") as DialogFragment).requireDialog()
        val confirm = dialog.findViewById<MaterialButton>(R.id.button_confirm)
        val name = dialog.findViewById<EditText>(R.id.text_input_name)
        // Confirm stays disabled for an empty or whitespace-only name and is enabled only once a
        // non-blank name is typed.
        assertFalse(confirm.isEnabled)
        name.setText("  ")
        assertFalse(confirm.isEnabled)
        name.setText("Kim")
        assertTrue(confirm.isEnabled)
        confirm.performClick()
        idle()
        assertFalse(dialog.isShowing)
        // The name is stored under "key_user_name", the key the other tests prefill to skip this
        // dialog.
        assertEquals("Kim", prefs.getString("key_user_name", null))
        assertEquals("Kim", text(header(activity), R.id.textview_user_name))

        val again = launch()
        // With a name stored, a second launch shows no dialog and greets straight away.
        assertNull(again.supportFragmentManager.findFragmentByTag("dialog"))
        assertEquals("Kim", text(header(again), R.id.textview_user_name))
    }

    @Test
    fun headerShowsDotsDayBalloonProgressMessageAndMovesByWeek() {
        freshStart()
        val tomorrow = today.plusDays(1)
        // Read and Write are open and due today, Print is due tomorrow, and Plan is due today but
        // done, so 2 open tasks are due today.
        insert(Triple("Read", today, false), Triple("Write", today, false), Triple("Print", tomorrow, false),
            Triple("Plan", today, true))
        val activity = launch()
        val header = header(activity)
        waitFor { text(header, R.id.upcoming_todo_text) == "You have 2 tasks due today" }
        // Done / total of the tasks due this ISO week
        val total = if (YearWeek.from(tomorrow) == YearWeek.now()) 4 else 3
        // E.g. when tomorrow is in the same ISO week all 4 tasks count; when today is Sunday,
        // tomorrow falls in the next week and the total is 3.
        waitFor { text(header, R.id.week_progress_count_text_remaining) == " / $total" }
        // Only Plan is done, so the completed count is 1.
        assertEquals("1", text(header, R.id.week_progress_count_text_completed))

        val calendar = header.findViewById<CalendarView>(R.id.calendar_view)
        // Scrolling to today makes sure this week's day cells are laid out before they are
        // searched.
        calendar.scrollToDate(today)
        idle()
        // A cell is the child whose date text is the day number; single() throws if no visible
        // cell has it, or if more than one does.
        fun cell(date: LocalDate) = (0 until calendar.childCount).map { calendar.getChildAt(it) }
            .single { text(it, R.id.calendar_date_text) == date.dayOfMonth.toString() }
        // A hidden dot container counts as 0 dots.
        fun dots(date: LocalDate) = cell(date).findViewById<LinearLayout>(R.id.calendar_dot_container)
            .let { if (it.visibility == View.VISIBLE) it.childCount else 0 }
        // Today has 2 dots for Read and Write (the done Plan adds none), tomorrow 1 for Print, and
        // the day after 0.
        assertEquals(listOf(2, 1, 0), listOf(dots(today), dots(tomorrow), dots(today.plusDays(2))))

        cell(today).performClick()
        idle()
        // The day balloon is reached through the adapter's listener, which must be a
        // TaskListItemBinder.
        val balloon = (adapter(activity).listener as TaskListItemBinder).calendarDayTasksBalloon
        assertTrue(balloon.isShowing)
        val balloonRows = balloon.getContentView().findViewById<LinearLayout>(R.id.root_linear_layout)
        // The balloon lists today's open tasks in order; the done Plan is not among them.
        assertEquals(listOf("Read", "Write"), (0 until balloonRows.childCount).map { text(balloonRows.getChildAt(it), R.id.task_name) })
        balloon.dismiss()
        idle()

        // The right chevron is expected to move the calendar to the Monday that starts the next
        // ISO week.
        val nextMonday = YearWeek.now().plusWeeks(1).atDay(DayOfWeek.MONDAY)
        header.findViewById<View>(R.id.calendar_chevron_right).performClick()
        idle()
        assertEquals(nextMonday, calendar.findFirstVisibleDay()!!.date)
        // The week label is the word "Uke" followed by the ISO week number.
        assertEquals("Uke ${YearWeek.from(nextMonday).week}", text(header, R.id.header_week_text))
        header.findViewById<View>(R.id.calendar_chevron_left).performClick()
        idle()
        // The left chevron moves back exactly one week.
        assertEquals(nextMonday.minusWeeks(1), calendar.findFirstVisibleDay()!!.date)
    }

    @Test
    fun overdueTaskGivesPassedDueDateMessage() {
        freshStart()
        insert(Triple("Late", today.minusDays(1), false), Triple("Soon", today, false))
        val activity = launch()
        val header = header(activity)
        // With one task overdue and one due today, the overdue message is shown, not the due-today
        // one.
        waitFor { text(header, R.id.upcoming_todo_text) == "You have 1 task with a passed due date" }
    }

    @Test
    fun tickingTheLastOpenTaskHidesTheMessage() {
        freshStart()
        insert(Triple("Read", today, false))
        val activity = launch()
        waitFor { text(header(activity), R.id.upcoming_todo_text) == "You have 1 task due today" }
        (Home.holder(activity, rows(activity).indexOf("Read")) as TaskListHomeViewHolder).checkBox.performClick()
        // The list gains a "Completed 1" row once the ticked task has moved.
        waitFor { "Completed 1" in rows(activity) }
        // The header is scrolled back into view before it is looked up again.
        list(activity).scrollToPosition(0)
        // With no open task left, the message layout is hidden.
        waitFor { header(activity).findViewById<View>(R.id.upcoming_todo_layout).visibility != View.VISIBLE }
    }

    private fun drag(view: View, fromY: Float, toY: Float) {
        val start = SystemClock.uptimeMillis()
        // Every event shares the gesture's down time, so the view treats them as one gesture.
        fun send(action: Int, y: Float) =
            view.dispatchTouchEvent(MotionEvent.obtain(start, SystemClock.uptimeMillis(), action, 100f, y, 0))
        send(MotionEvent.ACTION_DOWN, fromY)
        // The move is split into ten even steps, e.g. from 600 to 200 the moves go to 560, 520,
        // and so on up to 200.
        for (step in 1..10) send(MotionEvent.ACTION_MOVE, fromY + (toY - fromY) * step / 10)
        send(MotionEvent.ACTION_UP, toY)
        idle()
    }

    @Test
    fun draggingTheListSlidesTheBottomBarAwayAndBack() {
        freshStart()
        // Twelve tasks due on the next twelve days give more rows than fit on screen, so the list
        // can scroll.
        insert(*(1..12).map { Triple("Task $it", today.plusDays(it.toLong()), false) }.toTypedArray())
        val activity = launch()
        // More than 12 rows means the 12 tasks plus at least the header have been bound.
        waitFor { rows(activity).size > 12 }
        val taskList = list(activity)
        // Dragging upwards scrolls the list down, which hides the bar and the FAB; dragging back
        // down shows both again.
        drag(taskList, 600f, 200f)
        waitFor { !activity.bottomNavigationIsVisible }
        assertFalse(activity.bottomNavigationFabIsVisible)
        drag(taskList, 200f, 600f)
        waitFor { activity.bottomNavigationIsVisible }
        assertTrue(activity.bottomNavigationFabIsVisible)
    }
}
