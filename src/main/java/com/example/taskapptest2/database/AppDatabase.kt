package com.example.taskapptest2.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.sqlite.db.SupportSQLiteDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Version 1 has no migrations. exportSchema false means Room writes no schema file.
 */
@Database(entities = arrayOf(Assignment::class, Task::class), version = 1, exportSchema = false) //Adding both tables
@TypeConverters(Converters::class) //Local Date converter
abstract class AppDatabase : RoomDatabase() {

    abstract fun assignmentDao(): AssignmentDao
    abstract fun taskDao(): TaskDao

    private class AppDatabaseCallback(
        private val scope: CoroutineScope
    ) : RoomDatabase.Callback() {

        override fun onOpen(db: SupportSQLiteDatabase) {
            super.onOpen(db)
            // If INSTANCE is still null when the database opens, no coroutine is launched.
            INSTANCE?.let { database ->
                scope.launch {
                    val taskDao = database.taskDao()
                    val assignmentDao = database.assignmentDao()
                }
            }
        }
    }

    companion object {
        // Singleton prevents multiple instances of database opening at the
        // same time.
        @Volatile //Ensures that this value is never cached, and all writes and read are done to and from the main memory. This helps to make sure the value of INSTANCE is always up-to-date and same to all execution threads. It means that changes made by one thread to INSTANCE are visible to all other threads immediately.
        private var INSTANCE: AppDatabase? = null

        /**
         * Only the first call's context and scope are used. Later calls return the existing
         * instance and ignore both. applicationContext keeps the singleton from holding an
         * Activity.
         */
        fun getInstance(context: Context,
                        scope: CoroutineScope
        ): AppDatabase {
            // If the INSTANCE is not null, then return it,
            // if it is, then create the database
            return INSTANCE ?: synchronized(this) {
                // "database-name" is the database file name. Changing it opens a different, empty
                // database.
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "database-name"
                )
                    .addCallback(AppDatabaseCallback(scope))
                    .build()
                INSTANCE = instance
                instance
            }
        }
    }

}
