/*
 * Robolectric tests that walk the add-assignment wizard from step 1 to the success screen through
 * real clicks and typing. Each test empties the task and assignment tables, stores a user name,
 * then launches MainActivity. The private helpers chain together: toStep2 fills step 1, toStep3
 * fills the task names, and toStep4 passes the subtask step. Every action is followed by idling
 * the main looper, and work that finishes off the main thread is polled with waitFor. Results are
 * read from the current navigation fragment, its arguments, its RecyclerView rows and the stored
 * tables.
 */
package com.example.taskapptest2.wizard

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.example.taskapptest2.MainActivity
import com.example.taskapptest2.R
import com.example.taskapptest2.database.AppDatabase
import com.example.taskapptest2.database.Assignment
import com.example.taskapptest2.database.Task
import com.example.taskapptest2.home.Home
import com.example.taskapptest2.ui.addAssignment.AddAssignmentStep1Fragment
import com.example.taskapptest2.ui.addAssignment.AddAssignmentStep2Fragment
import com.example.taskapptest2.ui.addAssignment.AddAssignmentStep2FragmentArgs
import com.example.taskapptest2.ui.addAssignment.AddAssignmentStep3Fragment
import com.example.taskapptest2.ui.addAssignment.AddAssignmentStep3FragmentArgs
import com.example.taskapptest2.ui.addAssignment.AddAssignmentStep4Fragment
import com.example.taskapptest2.ui.addAssignment.AddAssignmentSuccessFragment
import com.example.taskapptest2.ui.home.HomeFragment
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.ZoneId
import java.time.Duration

/** J8-J12: the add-assignment wizard, reached from the bottom-nav "add" item. */
@RunWith(RobolectricTestRunner::class)
class WizardTest {

    private lateinit var activity: MainActivity
    /**
     * Fourteen days out gives step 4 a window of about two weeks in which to spread tasks.
     */
    private val due: LocalDate = LocalDate.now().plusDays(14)

    @Before
    fun start() {
        // The database singleton outlives a test: start from empty tables
        val app = RuntimeEnvironment.getApplication()
        runBlocking { AppDatabase.getInstance(app, GlobalScope).run { taskDao().deleteAll(); assignmentDao().deleteAll() } }
        // The name is committed synchronously, so it is stored before the activity is built.
        app.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putString("key_user_name", "Ada").commit()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
    }

    /**
     * Each pass advances the main looper's clock by 400 ms and runs whatever is due. Three passes
     * cover delayed posts that a single pass would leave queued.
     */
    private fun idle() = repeat(3) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)) }

    /**
     * Polls up to 200 times with a 25 ms real sleep and a looper idle in between, so results from
     * background threads such as Room can arrive. The last check fails with "timed out".
     */
    private fun waitFor(check: () -> Boolean) {
        repeat(200) { if (check()) return; Thread.sleep(25); idle() }
        assertTrue("timed out", check())
    }

    /**
     * The fragment currently shown by the nav host. The !! throws if no destination is active.
     */
    private fun fragment(): Fragment = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
            as NavHostFragment).childFragmentManager.primaryNavigationFragment!!

    private fun <T : View> view(id: Int): T = fragment().requireView().findViewById(id)
    private fun click(v: View) { v.performClick(); idle() }
    private fun type(v: View, text: String) { (v as EditText).setText(text); idle() }
    /**
     * Only attached rows are returned, so rows scrolled off screen are missing. They are sorted by
     * their top edge so index 0 is the topmost row on screen, whatever order the children are in.
     */
    private fun rows(id: Int) = view<RecyclerView>(id).children.sortedBy { it.top }.toList()
    /**
     * Collects the text of every TextView in the tree, depth first. EditText counts because it
     * extends TextView.
     */
    private fun texts(v: View): List<String> = if (v is ViewGroup) v.children.flatMap { texts(it) }.toList()
            else listOfNotNull((v as? TextView)?.text?.toString())

    private fun pickDueDate() {
        click(view(R.id.input_due_date))
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog months count from 0, so a due date in March is set as month 2.
        dialog.updateDate(due.year, due.monthValue - 1, due.dayOfMonth)
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE))
    }

    private fun toStep2() {
        click(activity.findViewById(R.id.nav_add_assignment))
        type(view(R.id.input_assignment_title), "Essay")
        pickDueDate()
        click(view(R.id.button_next))
    }

    private fun toStep3(vararg names: String) {
        toStep2()
        // Row i only exists once row i-1 has text, because step 2 appends a blank row after each
        // filled one. Names therefore have to be typed top to bottom.
        names.forEachIndexed { i, name -> type(rows(R.id.task_input_recyclerview)[i].findViewById(R.id.input_task_name), name) }
        click(view(R.id.button_next))
    }

    private fun toStep4(vararg names: String) {
        toStep3(*names)
        // Leaving step 3 waits on asynchronous work, so the move to step 4 is polled rather than
        // assumed.
        click(view(R.id.button_next))
        waitFor { fragment() is AddAssignmentStep4Fragment }
    }

    /** Name and due date text of each step-4 row, top to bottom. */
    private fun step4Rows() = rows(R.id.tasklist_recyclerview).map {
        // The date field holds ISO text, which step4SpreadsMovesAndStoresTasksThenGoesHome parses
        // back with LocalDate.parse.
        it.findViewById<TextView>(R.id.task_title).text.toString() to
                it.findViewById<TextView>(R.id.task_duedate_input_edittext).text.toString()
    }

    private fun taskRow(name: String) = rows(R.id.tasklist_recyclerview)
        .first { it.findViewById<TextView>(R.id.task_title).text.toString() == name }

    /**
     * Finds the day background whose tag is the ISO date. Only shown cells are kept, so cells in
     * hidden week rows are skipped. If a date is still bound in more than one shown cell, the
     * first in tree order wins. first() throws when no cell matches.
     */
    private fun dayCell(date: LocalDate): View {
        val found = mutableListOf<View>()
        fun walk(v: View) {
            if (v.id == R.id.calendar_bg_view && v.tag == date.toString() && v.isShown) found += v
            if (v is ViewGroup) v.children.forEach { walk(it) }
        }
        walk(view(R.id.calendar_view))
        return found.first()
    }

    private fun storedTasks(): List<Task> {
        var tasks: List<Task>? = null
        // getAll returns LiveData, so the rows are read by observing it rather than by a direct
        // call.
        val live = AppDatabase.getInstance(activity, GlobalScope).taskDao().getAll()
        val observer = Observer<List<Task>> { tasks = it }
        live.observeForever(observer)
        // The observer only fires on the main looper, which waitFor idles between checks. The
        // observer is removed once a value has arrived.
        waitFor { tasks != null }
        live.removeObserver(observer)
        return tasks!!
    }

    @Test
    fun step1NeedsTitleAndDateAndGetsThemBackFromStep2() {
        click(activity.findViewById(R.id.nav_add_assignment))
        assertTrue(fragment() is AddAssignmentStep1Fragment)
        // Next stays disabled until both a title and a due date are set. The two checks below show
        // that a title alone is not enough.
        assertFalse(view<View>(R.id.button_next).isEnabled)
        type(view(R.id.input_assignment_title), "Essay")
        assertFalse(view<View>(R.id.button_next).isEnabled)
        pickDueDate()
        assertTrue(view<View>(R.id.button_next).isEnabled)
        click(view(R.id.button_next))

        val args = AddAssignmentStep2FragmentArgs.fromBundle(fragment().requireArguments())
        assertEquals("Essay", args.assignmentTitle)
        // finalDueDate is converted in the system time zone, the same zone LocalDate.now() uses,
        // so it compares equal to due.
        assertEquals(due, args.finalDueDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate())
        type(rows(R.id.task_input_recyclerview)[0].findViewById(R.id.input_task_name), "Read")
        // Going back must keep the step-1 fields, and coming forward again must keep the task
        // already typed in step 2.
        click(view(R.id.button_previous))

        assertTrue(fragment() is AddAssignmentStep1Fragment)
        assertEquals("Essay", view<EditText>(R.id.input_assignment_title).text.toString())
        assertEquals(due.toString(), view<EditText>(R.id.input_due_date).text.toString())
        click(view(R.id.button_next))
        assertEquals("Read", rows(R.id.task_input_recyclerview)[0].findViewById<EditText>(R.id.input_task_name).text.toString())
    }

    @Test
    fun step2GrowsRowsAndSendsTrimmedNonBlankNames() {
        toStep2()
        assertFalse(view<View>(R.id.button_next).isEnabled)
        val inserted = mutableListOf<Int>()
        // Records the position of each insertion reported to the adapter, to check where new blank
        // rows are added.
        view<RecyclerView>(R.id.task_input_recyclerview).adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { inserted += positionStart }
        })
        // One non-blank name is enough to enable Next. The padding checks that the name is trimmed
        // before it is sent.
        type(rows(R.id.task_input_recyclerview)[0].findViewById(R.id.input_task_name), "  Read  ")
        assertTrue(view<View>(R.id.button_next).isEnabled)
        type(rows(R.id.task_input_recyclerview)[1].findViewById(R.id.input_task_name), "Skip")
        type(rows(R.id.task_input_recyclerview)[2].findViewById(R.id.input_task_name), "Write")
        // Three filled rows plus the trailing blank one make 4 items.
        assertEquals(4, view<RecyclerView>(R.id.task_input_recyclerview).adapter!!.itemCount)
        // each new blank row is reported where it stands: last
        assertEquals(listOf(1, 2, 3), inserted)
        // the end icon removes its row
        click(rows(R.id.task_input_recyclerview)[1].findViewById(R.id.text_input_end_icon))
        // Removing "Skip" leaves Read, Write and the blank row.
        assertEquals(3, view<RecyclerView>(R.id.task_input_recyclerview).adapter!!.itemCount)
        click(view(R.id.button_next))

        assertTrue(fragment() is AddAssignmentStep3Fragment)
        val args = AddAssignmentStep3FragmentArgs.fromBundle(fragment().requireArguments())
        // The blank row is dropped and "  Read  " arrives as "Read".
        assertEquals(listOf("Read", "Write"), args.taskNameArray.toList())
    }

    @Test
    fun step3SplitsTasksAndGivesUnusedColoursFirst() {
        // 11 of the 12 palette colours are taken by a stored task
        val palette = activity.resources.getIntArray(R.array.colorArray)
        runBlocking {
            val db = AppDatabase.getInstance(activity, GlobalScope)
            val id = db.assignmentDao().insert(Assignment("Old", due)).toInt()
            // Each stored task takes one of the first 11 palette colours, which leaves palette[11]
            // as the only unused one.
            db.taskDao().insert(palette.take(11).map { Task(id, "Old task", due, it) })
        }
        toStep3("Essay", "Slides")
        // Row 0 is the expand row for the first task, "Essay".
        val essay = rows(R.id.task_input_expand_recyclerview)[0]
        type(essay.findViewById(R.id.input_subtask1_name), "Intro")
        click(view(R.id.button_next))
        // one filled subtask is refused with the error
        assertTrue(fragment() is AddAssignmentStep3Fragment)
        assertEquals(View.VISIBLE, essay.findViewById<View>(R.id.error_icon).visibility)
        val secondField = essay.findViewById<ViewGroup>(R.id.subtask_input_container).getChildAt(1) as TextInputLayout
        // The error is shown on the second, still empty, subtask field.
        assertEquals("Error: Two or more tasks are needed to divide", secondField.error.toString())

        type(essay.findViewById(R.id.input_subtask2_name), "Body")
        click(view(R.id.button_next))
        waitFor { fragment() is AddAssignmentStep4Fragment }
        val args = (fragment() as AddAssignmentStep4Fragment).args
        // The two subtasks take the place of "Essay", and "Slides" keeps its place after them.
        assertEquals(listOf("Intro", "Body", "Slides"), args.taskNameArray.toList())
        // The first task gets the only unused colour. The checks below ask only that all three
        // colours are distinct and come from the palette.
        assertEquals(palette[11], args.taskColorCodes[0])
        assertEquals(3, args.taskColorCodes.distinct().size)
        assertTrue(args.taskColorCodes.all { it in palette })
    }

    @Test
    fun step4SpreadsMovesAndStoresTasksThenGoesHome() {
        toStep4("A", "B", "C")
        val today = LocalDate.now()
        val dates = step4Rows().map { LocalDate.parse(it.second) }
        assertEquals(listOf("A", "B", "C"), step4Rows().map { it.first })
        assertEquals(dates.sorted(), dates)
        // Spread dates lie from today to the due date and fall on weekdays. DayOfWeek starts with
        // MONDAY, so anything before SATURDAY is Monday to Friday.
        assertTrue(dates.all { !it.isBefore(today) && !it.isAfter(due) && it.dayOfWeek < DayOfWeek.SATURDAY })

        // move C to today through its date field and the calendar
        click(taskRow("C").findViewById(R.id.task_duedate_input_edittext))
        // Tapping today's cell in the calendar opened from C's date field moves C to today.
        click(dayCell(today))
        val moved = step4Rows()
        assertEquals(today.toString(), moved.first { it.first == "C" }.second)
        assertEquals(moved.map { LocalDate.parse(it.second) }.sorted(), moved.map { LocalDate.parse(it.second) })
        // Rows are re-sorted by date. Example: if A was already due today, the tie keeps A ahead
        // of C, giving A, C, B. Otherwise C comes first.
        assertEquals(if (dates[0] == today) listOf("A", "C", "B") else listOf("C", "A", "B"), moved.map { it.first })

        // The colours are read before Finish, since the step-4 fragment is gone afterwards.
        val colors = (fragment() as AddAssignmentStep4Fragment).args.taskColorCodes
        click(view(R.id.button_finish))
        waitFor { fragment() is AddAssignmentSuccessFragment }
        val stored = storedTasks().sortedBy { it.taskName }
        assertEquals(listOf("A", "B", "C"), stored.map { it.taskName })
        // After sorting by name, A and B keep their spread dates and C has the date it was moved
        // to.
        assertEquals(listOf(dates[0], dates[1], today), stored.map { it.dueDate })
        assertEquals(colors.toList(), stored.map { it.colorCode })

        click(view(R.id.button_home))
        // the home list shows only what fits: scroll through it
        waitFor { fragment() is HomeFragment && view<RecyclerView>(R.id.recyclerview_task_list).run {
            (0 until adapter!!.itemCount).flatMap { scrollToPosition(it); idle(); texts(this) } }.containsAll(listOf("A", "B", "C")) }
    }

    @Test
    fun doubleTapsOnNextAndFinishGoOnOnce() {
        toStep3("A")
        // both taps land before the stored tasks arrive
        view<View>(R.id.button_next).run { performClick(); performClick() }
        waitFor { fragment() is AddAssignmentStep4Fragment }
        // a tap reaches a button only while it is enabled
        val finish = view<View>(R.id.button_finish)
        // View.performClick calls the listener whether or not the view is enabled. The isEnabled
        // check is what stops the second tap, as a real tap would be.
        repeat(2) { if (finish.isEnabled) finish.performClick() }
        waitFor { fragment() is AddAssignmentSuccessFragment }
        assertEquals(listOf("A"), storedTasks().map { it.taskName })
        // One assignment and one task stored show that neither double tap saved twice.
        assertEquals(listOf("Essay"), Home.query("SELECT assignmentName FROM assignment_table"))
    }

    @Test
    fun step4CancelKeepsTheTaskDate() {
        toStep4("A", "B", "C")
        val before = step4Rows()
        click(taskRow("C").findViewById(R.id.task_duedate_input_edittext))
        // The snackbar action cancels the date change, so the later tap on today's cell leaves
        // every row as it was.
        click(activity.findViewById(R.id.snackbar_action))
        click(dayCell(LocalDate.now()))
        assertEquals(before, step4Rows())
    }

    @Test
    fun quitAsksAndOnlyYesGoesHome() {
        toStep2()
        click(view(R.id.quit_addassignment_button))
        // The negative answer keeps the wizard on step 2, and the positive answer below returns to
        // the home screen.
        click((ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE))
        assertTrue(fragment() is AddAssignmentStep2Fragment)

        click(view(R.id.quit_addassignment_button))
        click((ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))
        assertTrue(fragment() is HomeFragment)
    }
}
