/*
 * Keeps lab entries in the `lab_info` SQLite table through Room. The constructor builds insert,
 * update and delete adapters keyed on `id`, plus a shared statement that empties the table. Every
 * write runs inside a transaction on the one database handle. updateLab, insertLab and deleteLab
 * block on the caller's thread, while getAllLabs, findLabByPosition and deleteAllLabs return
 * Single work that starts only on subscription. Reads build each LabBean through its no-argument
 * constructor and setters, mapping columns by name.
 */
package app.browser.dao;

import android.database.Cursor;

import com.melsarix.browser.free.video.downloader.entity.LabBean;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.EmptyResultSetException;
import androidx.room.EntityInsertionAdapter;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Database access for the {@code lab_info} table.
 */
public final class LabDaoImpl implements LabDao {
  /**
   * Database handle shared by every adapter and statement below, and the one on which all
   * transactions here begin and end.
   */
  public final RoomDatabase __db;

  /**
   * Adds a lab row. An id of 0 turns into NULL through nullif in its query.
   */
  public final EntityInsertionAdapter<LabBean> __insertionAdapterOfLabBean;

  /**
   * Deletes by `id` only. The bean's other fields are not consulted.
   */
  public final EntityDeletionOrUpdateAdapter<LabBean> __deletionAdapterOfLabBean;

  /**
   * Rewrites all columns of the row whose id equals the bean's id.
   */
  public final EntityDeletionOrUpdateAdapter<LabBean> __updateAdapterOfLabBean;

  /**
   * Reusable statement that deletes every lab row. Callers must release what they acquire.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteAllLabs;

  public LabDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLabBean = new EntityInsertionAdapter<LabBean>(__db) {
      @Override
      public String createQuery() {
        // Unlike the bookmark tables, id is the last column here, so it takes bind position 6.
        return "INSERT OR ABORT INTO `lab_info` (`iconUrl`,`url`,`title`,`position`,`curPosition`,`id`) VALUES (?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LabBean value) {
        // Null strings are bound with bindNull so the column gets SQL NULL.
        if (value.getIconUrl() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getIconUrl());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUrl());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        stmt.bindLong(4, value.getPosition());
        stmt.bindLong(5, value.getCurPosition());
        // position and curPosition are bound as longs at 4 and 5, and the id at 6, following the
        // column list order.
        stmt.bindLong(6, value.getId());
      }
    };
    this.__deletionAdapterOfLabBean = new EntityDeletionOrUpdateAdapter<LabBean>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `lab_info` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LabBean value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfLabBean = new EntityDeletionOrUpdateAdapter<LabBean>(__db) {
      @Override
      public String createQuery() {
        // The id appears twice: once in SET, where it keeps its own value, and once in WHERE.
        return "UPDATE OR ABORT `lab_info` SET `iconUrl` = ?,`url` = ?,`title` = ?,`position` = ?,`curPosition` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LabBean value) {
        if (value.getIconUrl() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getIconUrl());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUrl());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        stmt.bindLong(4, value.getPosition());
        stmt.bindLong(5, value.getCurPosition());
        stmt.bindLong(6, value.getId());
        // Position 7 is the WHERE id, equal to position 6, so the row keeps its key.
        stmt.bindLong(7, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAllLabs = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so it clears the whole table.
        final String _query = "delete from lab_info";
        return _query;
      }
    };
  }

  @Override
  public void updateLab(final LabBean labBean) {
    // Refuses to run inside a suspending Room transaction before opening its own.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    // endTransaction() in finally runs whether or not the write throws.
    // setTransactionSuccessful() runs only after the write returns normally.
    try {
      // The count of updated rows is dropped. An id that matches nothing changes no row and raises
      // no error.
      __updateAdapterOfLabBean.handle(labBean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Single<List<LabBean>> getAllLabs() {
    // Orders by position ascending, so lower positions come first. Rows with equal positions have
    // no set order.
    final String _sql = "select * from lab_info ORDER BY position ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<LabBean>>() {
      @Override
      public List<LabBean> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final int _cursorIndexOfCurPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "curPosition");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          // An empty table yields an empty list.
          final List<LabBean> _result = new ArrayList<LabBean>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LabBean _item;
            // Filled through setters one column at a time, including id, rather than through a
            // constructor.
            _item = new LabBean();
            final String _tmpIconUrl;
            _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
            _item.setIconUrl(_tmpIconUrl);
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            _item.setUrl(_tmpUrl);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            _item.setPosition(_tmpPosition);
            final int _tmpCurPosition;
            _tmpCurPosition = _cursor.getInt(_cursorIndexOfCurPosition);
            _item.setCurPosition(_tmpCurPosition);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<LabBean> findLabByPosition(final int position) {
    // The int position is bound as a long before the Single is returned, so the value is fixed at
    // call time.
    final String _sql = "select * from lab_info where position=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, position);
    return RxRoom.createSingle(new Callable<LabBean>() {
      @Override
      public LabBean call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final int _cursorIndexOfCurPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "curPosition");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final LabBean _result;
          // Only the first row with that position is used. Several labs sharing one position come
          // back in no set order.
          if(_cursor.moveToFirst()) {
            _result = new LabBean();
            final String _tmpIconUrl;
            _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
            _result.setIconUrl(_tmpIconUrl);
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            _result.setUrl(_tmpUrl);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _result.setTitle(_tmpTitle);
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            _result.setPosition(_tmpPosition);
            final int _tmpCurPosition;
            _tmpCurPosition = _cursor.getInt(_cursorIndexOfCurPosition);
            _result.setCurPosition(_tmpCurPosition);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _result.setId(_tmpId);
          } else {
            _result = null;
          }
          // With no row at that position, the Single fails with EmptyResultSetException instead of
          // emitting null.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // The cursor is closed even if a column lookup throws.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // The pooled query goes back to the pool only when the callable is finalized.
        _statement.release();
      }
    });
  }

  @Override
  public long insertLab(final LabBean labBean) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the rowid SQLite reports for the new row. If the insert aborts, the exception
      // skips the commit and nothing is returned.
      long _result = __insertionAdapterOfLabBean.insertAndReturnId(labBean);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteLab(final LabBean labBean) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes the row whose id equals the bean's id. The deleted count is discarded, and a
      // missing id deletes nothing.
      __deletionAdapterOfLabBean.handle(labBean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Single<Integer> deleteAllLabs() {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // The statement is acquired inside call(), so each subscription takes the shared statement
        // afresh.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllLabs.acquire();
        __db.beginTransaction();
        try {
          // Emits how many rows were removed, 0 when the table was already empty.
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          // Released after endTransaction in the same finally block, so the shared statement goes
          // back on success and on failure.
          __preparedStmtOfDeleteAllLabs.release(_stmt);
        }
      }
    });
  }
}
