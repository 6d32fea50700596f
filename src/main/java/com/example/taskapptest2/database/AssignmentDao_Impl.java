/*
 * Maps Assignment objects to rows of assignment_table and back, and reads tasks joined with their
 * parent assignment, all over one RoomDatabase. Writes (insert, delete, delete all) run as suspend
 * calls through CoroutinesRoom, each in its own transaction, using statements prepared once in the
 * constructor and reused. Reads come in three shapes: a LiveData list that re-runs when task_table
 * or assignment_table changes, a PagingSource over the same join with a different sort, and a
 * one-shot suspend lookup by id. Dates pass through one shared Converters instance, dateToString
 * on the way in and toDate on the way out.
 */
package com.example.taskapptest2.database;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.paging.PagingSource;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AssignmentDao_Impl implements AssignmentDao {
  // Every adapter, statement and query below is bound to this database, and transactions and
  // change tracking all go through it.
  private final RoomDatabase __db;

  // One converter instance serves the insert binding and every row mapping, so writes and reads go
  // through the same conversion pair.
  private final Converters __converters = new Converters();

  private final EntityInsertionAdapter<Assignment> __insertionAdapterOfAssignment;

  private final EntityDeletionOrUpdateAdapter<Assignment> __deletionAdapterOfAssignment;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public AssignmentDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The binding order must match the column list in createQuery: 1 is assignmentId, 2 is
    // assignmentName, 3 is finalDueDate.
    this.__insertionAdapterOfAssignment = new EntityInsertionAdapter<Assignment>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a bound id of 0 into NULL, so an Assignment whose id is still 0 is
        // written without an explicit key. An id such as 5 is written as 5 and, with OR REPLACE,
        // replaces any row it conflicts with.
        return "INSERT OR REPLACE INTO `assignment_table` (`assignmentId`,`assignmentName`,`finalDueDate`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Assignment value) {
        stmt.bindLong(1, value.getAssignmentId());
        // A null name is bound as SQL NULL explicitly instead of being passed to bindString.
        if (value.getAssignmentName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAssignmentName());
        }
        final String _tmp;
        // The date is converted before binding. When the converter yields null, column 3 is bound
        // as SQL NULL.
        _tmp = __converters.dateToString(value.getFinalDueDate());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
      }
    };
    // Only the key is bound, so deletion matches on assignmentId alone. The name and due date of
    // the passed object play no part.
    this.__deletionAdapterOfAssignment = new EntityDeletionOrUpdateAdapter<Assignment>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `assignment_table` WHERE `assignmentId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Assignment value) {
        stmt.bindLong(1, value.getAssignmentId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM assignment_table";
        return _query;
      }
    };
  }

  // The result reaches the caller through the continuation. The true flag runs the work in Room's
  // transaction context.
  @Override
  public Object insert(final Assignment assignment, Continuation<? super Long> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // insertAndReturnId yields the row id SQLite reports for the written row, and callers
          // get that back as the Long.
          final Long _result = __insertionAdapterOfAssignment.insertAndReturnId(assignment);
          // Success is marked before endTransaction runs in finally. If the insert throws, this
          // line is skipped and the write is rolled back.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object delete(final Assignment assignment, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle runs the DELETE for this one object. The removed-row count is not passed on, so
          // deleting an absent id still completes with Unit.
          __deletionAdapterOfAssignment.handle(assignment);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteAll(Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared statement is taken before the transaction opens and given back in finally
        // after it ends, so it is returned even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, continuation);
  }

  // The LiveData runs the callable when observed, and again whenever the invalidation tracker sees
  // a change to either table in the array. The true argument makes each run transactional.
  @Override
  public LiveData<List<AssignmentAndTask>> getAssignmentsAndTasks() {
    // The INNER JOIN drops tasks whose parentId matches no assignmentId and assignments with no
    // tasks. Each row pairs one task with its assignment, so an assignment with three tasks yields
    // three items.
    final String _sql = "SELECT * FROM task_table INNER JOIN assignment_table ON assignment_table.assignmentId = task_table.parentId ORDER BY dueDate ASC";
    // The statement is acquired once and kept for the life of the LiveData, because every re-run
    // reuses it. It has no arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"task_table","assignment_table"}, true, new Callable<List<AssignmentAndTask>>() {
      @Override
      public List<AssignmentAndTask> call() throws Exception {
        __db.beginTransaction();
        try {
          // Column indexes are looked up by name on each run rather than assumed from positions in
          // SELECT *. A missing column makes getColumnIndexOrThrow throw.
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
            final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
            final int _cursorIndexOfTaskName = CursorUtil.getColumnIndexOrThrow(_cursor, "taskName");
            final int _cursorIndexOfDueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "dueDate");
            final int _cursorIndexOfColorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "colorCode");
            final int _cursorIndexOfIsCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isCompleted");
            final int _cursorIndexOfAssignmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "assignmentId");
            final int _cursorIndexOfAssignmentName = CursorUtil.getColumnIndexOrThrow(_cursor, "assignmentName");
            final int _cursorIndexOfFinalDueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "finalDueDate");
            final List<AssignmentAndTask> _result = new ArrayList<AssignmentAndTask>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final AssignmentAndTask _item;
              final Task _tmpTask;
              // A Task is built unless all six of its columns are NULL in this row. A row where
              // only the name or date is NULL still yields a Task with that field null.
              if (! (_cursor.isNull(_cursorIndexOfTaskId) && _cursor.isNull(_cursorIndexOfParentId) && _cursor.isNull(_cursorIndexOfTaskName) && _cursor.isNull(_cursorIndexOfDueDate) && _cursor.isNull(_cursorIndexOfColorCode) && _cursor.isNull(_cursorIndexOfIsCompleted))) {
                final int _tmpParentId;
                // parentId goes into the constructor, while taskId is set afterwards with
                // setTaskId.
                _tmpParentId = _cursor.getInt(_cursorIndexOfParentId);
                final String _tmpTaskName;
                if (_cursor.isNull(_cursorIndexOfTaskName)) {
                  _tmpTaskName = null;
                } else {
                  _tmpTaskName = _cursor.getString(_cursorIndexOfTaskName);
                }
                final LocalDate _tmpDueDate;
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfDueDate)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getString(_cursorIndexOfDueDate);
                }
                _tmpDueDate = __converters.toDate(_tmp);
                final int _tmpColorCode;
                _tmpColorCode = _cursor.getInt(_cursorIndexOfColorCode);
                final boolean _tmpIsCompleted;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsCompleted);
                // The flag is read as an integer: 0 becomes false, and any other value, such as 1,
                // becomes true.
                _tmpIsCompleted = _tmp_1 != 0;
                _tmpTask = new Task(_tmpParentId,_tmpTaskName,_tmpDueDate,_tmpColorCode,_tmpIsCompleted);
                _tmpTask.setTaskId(_cursor.getInt(_cursorIndexOfTaskId));
              } else {
                _tmpTask = null;
              }
              final Assignment _tmpAssignment;
              // The same all-NULL test applies to the three assignment columns. Only when all
              // three are NULL does the pair hold a null Assignment.
              if (! (_cursor.isNull(_cursorIndexOfAssignmentId) && _cursor.isNull(_cursorIndexOfAssignmentName) && _cursor.isNull(_cursorIndexOfFinalDueDate))) {
                final String _tmpAssignmentName;
                if (_cursor.isNull(_cursorIndexOfAssignmentName)) {
                  _tmpAssignmentName = null;
                } else {
                  _tmpAssignmentName = _cursor.getString(_cursorIndexOfAssignmentName);
                }
                final LocalDate _tmpFinalDueDate;
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfFinalDueDate)) {
                  _tmp_2 = null;
                } else {
                  _tmp_2 = _cursor.getString(_cursorIndexOfFinalDueDate);
                }
                _tmpFinalDueDate = __converters.toDate(_tmp_2);
                _tmpAssignment = new Assignment(_tmpAssignmentName,_tmpFinalDueDate);
                _tmpAssignment.setAssignmentId(_cursor.getInt(_cursorIndexOfAssignmentId));
              } else {
                _tmpAssignment = null;
              }
              _item = new AssignmentAndTask(_tmpAssignment,_tmpTask);
              _result.add(_item);
            }
            // Success is marked only after every row is mapped, and the cursor is closed before
            // the transaction ends.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // The statement is released only when this callable is collected, since the LiveData may
      // re-run the query at any time while it lives.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public PagingSource<Integer, AssignmentAndTask> getAssignmentsAndTasksPagedList() {
    // Rows sort by isCompleted first, so unfinished tasks (0) come before finished ones (1), then
    // by dueDate within each group. A finished task due earlier therefore lists after an
    // unfinished task due later.
    final String _sql = "SELECT * FROM task_table INNER JOIN assignment_table ON assignment_table.assignmentId = task_table.parentId ORDER BY isCompleted, dueDate ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The DataSource.Factory is turned into a PagingSource factory and invoked once, so each call
    // returns one fresh PagingSource over the same statement.
    return (PagingSource)new DataSource.Factory<Integer, AssignmentAndTask>() {
      @Override
      public LimitOffsetDataSource<AssignmentAndTask> create() {
        // LimitOffsetDataSource pages through the query and watches both named tables,
        // invalidating itself when either changes. convertRows only has to map the rows of one
        // page.
        return new LimitOffsetDataSource<AssignmentAndTask>(__db, _statement, false, "task_table","assignment_table") {
          @Override
          protected List<AssignmentAndTask> convertRows(Cursor cursor) {
            final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(cursor, "taskId");
            final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(cursor, "parentId");
            final int _cursorIndexOfTaskName = CursorUtil.getColumnIndexOrThrow(cursor, "taskName");
            final int _cursorIndexOfDueDate = CursorUtil.getColumnIndexOrThrow(cursor, "dueDate");
            final int _cursorIndexOfColorCode = CursorUtil.getColumnIndexOrThrow(cursor, "colorCode");
            final int _cursorIndexOfIsCompleted = CursorUtil.getColumnIndexOrThrow(cursor, "isCompleted");
            final int _cursorIndexOfAssignmentId = CursorUtil.getColumnIndexOrThrow(cursor, "assignmentId");
            final int _cursorIndexOfAssignmentName = CursorUtil.getColumnIndexOrThrow(cursor, "assignmentName");
            final int _cursorIndexOfFinalDueDate = CursorUtil.getColumnIndexOrThrow(cursor, "finalDueDate");
            final List<AssignmentAndTask> _result = new ArrayList<AssignmentAndTask>(cursor.getCount());
            while(cursor.moveToNext()) {
              final AssignmentAndTask _item;
              final Task _tmpTask;
              if (! (cursor.isNull(_cursorIndexOfTaskId) && cursor.isNull(_cursorIndexOfParentId) && cursor.isNull(_cursorIndexOfTaskName) && cursor.isNull(_cursorIndexOfDueDate) && cursor.isNull(_cursorIndexOfColorCode) && cursor.isNull(_cursorIndexOfIsCompleted))) {
                final int _tmpParentId;
                _tmpParentId = cursor.getInt(_cursorIndexOfParentId);
                final String _tmpTaskName;
                if (cursor.isNull(_cursorIndexOfTaskName)) {
                  _tmpTaskName = null;
                } else {
                  _tmpTaskName = cursor.getString(_cursorIndexOfTaskName);
                }
                final LocalDate _tmpDueDate;
                final String _tmp;
                if (cursor.isNull(_cursorIndexOfDueDate)) {
                  _tmp = null;
                } else {
                  _tmp = cursor.getString(_cursorIndexOfDueDate);
                }
                _tmpDueDate = __converters.toDate(_tmp);
                final int _tmpColorCode;
                _tmpColorCode = cursor.getInt(_cursorIndexOfColorCode);
                final boolean _tmpIsCompleted;
                final int _tmp_1;
                _tmp_1 = cursor.getInt(_cursorIndexOfIsCompleted);
                _tmpIsCompleted = _tmp_1 != 0;
                _tmpTask = new Task(_tmpParentId,_tmpTaskName,_tmpDueDate,_tmpColorCode,_tmpIsCompleted);
                _tmpTask.setTaskId(cursor.getInt(_cursorIndexOfTaskId));
              } else {
                _tmpTask = null;
              }
              final Assignment _tmpAssignment;
              if (! (cursor.isNull(_cursorIndexOfAssignmentId) && cursor.isNull(_cursorIndexOfAssignmentName) && cursor.isNull(_cursorIndexOfFinalDueDate))) {
                final String _tmpAssignmentName;
                if (cursor.isNull(_cursorIndexOfAssignmentName)) {
                  _tmpAssignmentName = null;
                } else {
                  _tmpAssignmentName = cursor.getString(_cursorIndexOfAssignmentName);
                }
                final LocalDate _tmpFinalDueDate;
                final String _tmp_2;
                if (cursor.isNull(_cursorIndexOfFinalDueDate)) {
                  _tmp_2 = null;
                } else {
                  _tmp_2 = cursor.getString(_cursorIndexOfFinalDueDate);
                }
                _tmpFinalDueDate = __converters.toDate(_tmp_2);
                _tmpAssignment = new Assignment(_tmpAssignmentName,_tmpFinalDueDate);
                _tmpAssignment.setAssignmentId(cursor.getInt(_cursorIndexOfAssignmentId));
              } else {
                _tmpAssignment = null;
              }
              _item = new AssignmentAndTask(_tmpAssignment,_tmpTask);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    }.asPagingSourceFactory().invoke();
  }

  // This is a one-shot lookup, so the statement is bound and released within the call instead of
  // being kept.
  @Override
  public Object getAssignmentById(final int id, Continuation<? super Assignment> continuation) {
    final String _sql = "SELECT * FROM assignment_table WHERE assignmentId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The single placeholder is index 1, and the int id is widened to long for binding.
    _statement.bindLong(_argIndex, id);
    // The signal ties the query to the calling coroutine, so cancelling the caller can abort a
    // running read.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means no transaction is opened for this single-table read.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Assignment>() {
      @Override
      public Assignment call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfAssignmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "assignmentId");
          final int _cursorIndexOfAssignmentName = CursorUtil.getColumnIndexOrThrow(_cursor, "assignmentName");
          final int _cursorIndexOfFinalDueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "finalDueDate");
          final Assignment _result;
          // Only the first row is read. With no matching id the result is null rather than an
          // exception.
          if (_cursor.moveToFirst()) {
            final String _tmpAssignmentName;
            if (_cursor.isNull(_cursorIndexOfAssignmentName)) {
              _tmpAssignmentName = null;
            } else {
              _tmpAssignmentName = _cursor.getString(_cursorIndexOfAssignmentName);
            }
            final LocalDate _tmpFinalDueDate;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfFinalDueDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfFinalDueDate);
            }
            _tmpFinalDueDate = __converters.toDate(_tmp);
            _result = new Assignment(_tmpAssignmentName,_tmpFinalDueDate);
            _result.setAssignmentId(_cursor.getInt(_cursorIndexOfAssignmentId));
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor and the statement are both freed in finally, so they are returned even when
          // mapping throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // No converters have to be supplied from outside; the list is always empty.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
