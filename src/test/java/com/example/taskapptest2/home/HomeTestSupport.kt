package com.example.taskapptest2.home

import android.content.Context
import android.os.Looper
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.example.taskapptest2.MainActivity
import com.example.taskapptest2.R
import com.example.taskapptest2.TaskListHomeAdapter
import com.example.taskapptest2.database.AppDatabase
import com.example.taskapptest2.database.Assignment
import com.example.taskapptest2.database.Task
import com.example.taskapptest2.database.TaskUiModel
import com.example.taskapptest2.ui.home.HomeFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.time.LocalDate

/** Shared steps of the home tests: a fresh database, a known user, launching and waiting. */
internal object Home {
    val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE)

    fun freshStart(userName: String? = "Kim") {
        // The database singleton would still hold the previous test's file, which can outlive the test.
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        runBlocking(Dispatchers.IO) { db.clearAllTables() }
        prefs.edit().clear().apply { if (userName != null) putString("key_user_name", userName) }.commit()
    }

    val db get() = AppDatabase.getInstance(RuntimeEnvironment.getApplication(), GlobalScope)

    /** Stores one assignment with a task per (name, due date, completed). */
    fun insert(vararg tasks: Triple<String, LocalDate, Boolean>) = runBlocking {
        val id = db.assignmentDao().insert(Assignment("Essay", LocalDate.now().plusWeeks(4))).toInt()
        db.taskDao().insert(tasks.map { Task(id, it.first, it.second, 0xFF1E88E5.toInt(), it.third) })
    }

    /** Rows of a query, columns joined by "|", read off the main thread as Room requires. */
    fun query(sql: String, vararg args: Any): List<String> = runBlocking(Dispatchers.IO) {
        db.query(sql, args).use { c ->
            generateSequence { if (c.moveToNext()) (0 until c.columnCount).joinToString("|") { c.getString(it) } else null }.toList()
        }
    }

    fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    fun idle() = repeat(2) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)) }

    fun waitFor(check: () -> Boolean) {
        repeat(200) { if (check()) return; Thread.sleep(25); idle() }
        assertTrue("timed out", check())
    }

    fun home(activity: MainActivity) = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
            as NavHostFragment).childFragmentManager.primaryNavigationFragment as HomeFragment

    fun list(activity: MainActivity): RecyclerView = home(activity).requireView().findViewById(R.id.recyclerview_task_list)

    fun adapter(activity: MainActivity) = list(activity).adapter as TaskListHomeAdapter

    /** The list as the adapter holds it: "header", "<separator> <count>" or the task name. */
    fun rows(activity: MainActivity) = adapter(activity).snapshot().items.map {
        when (it) {
            is TaskUiModel.HeaderModel -> "header"
            is TaskUiModel.SeparatorModel -> "${it.title} ${it.count}"
            is TaskUiModel.AssignmentAndTaskModel -> it.taskName
        }
    }

    /** Scrolls the row at [position] into view and returns its view holder. */
    fun holder(activity: MainActivity, position: Int): RecyclerView.ViewHolder {
        list(activity).scrollToPosition(position)
        idle()
        return list(activity).findViewHolderForAdapterPosition(position)!!
    }
}
