/*
 * Stores bookmarks and browsing-history records in the `bookmark` and `history_record` SQLite
 * tables through Room. The constructor builds the insert, update and delete statement holders for
 * each entity, plus one shared statement that deletes bookmarks by url. Every write wraps its
 * adapter call in a transaction on the single database handle. Methods returning void run at once
 * on the caller's thread, while methods returning Single do nothing until subscribed. Each read
 * binds its arguments into a pooled RoomSQLiteQuery, maps cursor columns by name into beans, and
 * hands the query back to the pool when its callable is finalized.
 */
package app.browser.dao;

import android.database.Cursor;

import com.melsarix.browser.free.video.downloader.entity.BookmarkBean;
import com.melsarix.browser.free.video.downloader.entity.HistoryRecordsBean;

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
 * Database access for the {@code bookmark} and {@code history_record} tables.
 */
public final class BookmarkHistoryDaoImpl implements BookmarkDao {
  /**
   * Shared handle that every adapter and statement below is tied to. All begin/setSuccessful/end
   * transaction calls go through it, so writes from different methods never share a half-finished
   * transaction.
   */
  public final RoomDatabase __db;

  /**
   * Adds bookmark rows. Under INSERT OR ABORT a constraint violation stops the statement and
   * raises an exception instead of replacing the row.
   */
  public final EntityInsertionAdapter<BookmarkBean> __insertionAdapterOfBookmarkBean;

  public final EntityInsertionAdapter<HistoryRecordsBean> __insertionAdapterOfHistoryRecordsBean;

  /**
   * Deletes history records by id alone. Every other field of the passed bean is ignored, so a
   * bean holding only the right id is enough.
   */
  public final EntityDeletionOrUpdateAdapter<HistoryRecordsBean> __deletionAdapterOfHistoryRecordsBean;

  public final EntityDeletionOrUpdateAdapter<BookmarkBean> __deletionAdapterOfBookmarkBean;

  /**
   * Rewrites every column of a history record, matched by the bean's current id.
   */
  public final EntityDeletionOrUpdateAdapter<HistoryRecordsBean> __updateAdapterOfHistoryRecordsBean;

  public final EntityDeletionOrUpdateAdapter<BookmarkBean> __updateAdapterOfBookmarkBean;

  /**
   * Single compiled statement reused across calls to deleteBookmarkByUrl. Each use must pair
   * acquire() with release() so the next caller can take it.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteByUrl;

  public BookmarkHistoryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBookmarkBean = new EntityInsertionAdapter<BookmarkBean>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores NULL instead of 0 in `id`. A fresh BookmarkBean whose id is 0
        // therefore inserts NULL rather than a literal 0.
        return "INSERT OR ABORT INTO `bookmark` (`id`,`title`,`url`,`iconUrl`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookmarkBean value) {
        // Bind positions must follow the column order written in createQuery: id 1, title 2, url
        // 3, iconUrl 4, timestamp 5.
        stmt.bindLong(1, value.getId());
        // A null string field is sent as bindNull, so the column receives SQL NULL.
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUrl());
        }
        if (value.getIconUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIconUrl());
        }
        stmt.bindLong(5, value.getTimestamp());
      }
    };
    this.__insertionAdapterOfHistoryRecordsBean = new EntityInsertionAdapter<HistoryRecordsBean>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `history_record` (`bookmark`,`id`,`websiteImg`,`url`,`title`,`timestamp`,`isLike`) VALUES (?,nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HistoryRecordsBean value) {
        // Here `bookmark` is the first column and id the second, so the positions differ from the
        // bookmark adapter's.
        stmt.bindLong(1, value.getBookmark());
        stmt.bindLong(2, value.getId());
        if (value.getWebsiteImg() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getWebsiteImg());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUrl());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTitle());
        }
        stmt.bindLong(6, value.getTimestamp());
        final int _tmp;
        // isLike is stored as the integer 1 or 0, and the readers below turn any nonzero value
        // back into true.
        _tmp = value.isLike() ? 1 : 0;
        stmt.bindLong(7, _tmp);
      }
    };
    this.__deletionAdapterOfHistoryRecordsBean = new EntityDeletionOrUpdateAdapter<HistoryRecordsBean>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `history_record` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HistoryRecordsBean value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__deletionAdapterOfBookmarkBean = new EntityDeletionOrUpdateAdapter<BookmarkBean>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `bookmark` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookmarkBean value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfHistoryRecordsBean = new EntityDeletionOrUpdateAdapter<HistoryRecordsBean>(__db) {
      @Override
      public String createQuery() {
        // Sets `id` to itself as well. The same id fills both the SET and the WHERE placeholder,
        // so an update never moves a row to another key.
        return "UPDATE OR ABORT `history_record` SET `bookmark` = ?,`id` = ?,`websiteImg` = ?,`url` = ?,`title` = ?,`timestamp` = ?,`isLike` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HistoryRecordsBean value) {
        stmt.bindLong(1, value.getBookmark());
        stmt.bindLong(2, value.getId());
        if (value.getWebsiteImg() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getWebsiteImg());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUrl());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTitle());
        }
        stmt.bindLong(6, value.getTimestamp());
        final int _tmp;
        _tmp = value.isLike() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        // Position 8 is the WHERE id. It repeats position 2, so only the row whose id equals the
        // bean's id changes.
        stmt.bindLong(8, value.getId());
      }
    };
    this.__updateAdapterOfBookmarkBean = new EntityDeletionOrUpdateAdapter<BookmarkBean>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `bookmark` SET `id` = ?,`title` = ?,`url` = ?,`iconUrl` = ?,`timestamp` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookmarkBean value) {
        stmt.bindLong(1, value.getId());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUrl());
        }
        if (value.getIconUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIconUrl());
        }
        stmt.bindLong(5, value.getTimestamp());
        // WHERE id, bound to the same value as position 1.
        stmt.bindLong(6, value.getId());
      }
    };
    this.__preparedStmtOfDeleteByUrl = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every bookmark row whose url matches, so several rows can go in one call.
        final String _query = "DELETE FROM bookmark WHERE url=?";
        return _query;
      }
    };
  }

  @Override
  public void updateBookmark(final BookmarkBean bookmark) {
    // Throws if this blocking call is made from inside a suspending Room transaction, before any
    // transaction is opened here.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    // endTransaction() sits in finally, so it runs whether or not the write throws.
    // setTransactionSuccessful() is reached only when the write returns normally.
    try {
      // handle returns the number of rows updated, which is dropped here. A bean whose id matches
      // no row updates nothing and raises no error.
      __updateAdapterOfBookmarkBean.handle(bookmark);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Single<Integer> updateHistory(final HistoryRecordsBean history) {
    // Runs only on subscription and emits how many rows matched the bean's id, 0 when none did.
    // There is no assertNotSuspendingTransaction call on this path.
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        int _total = 0;
        __db.beginTransaction();
        try {
          int _result = BookmarkHistoryDaoImpl.this.__updateAdapterOfHistoryRecordsBean.handle(history);
          _total += _result;
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public void insertHistory(final HistoryRecordsBean... histories) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All the given records go in one transaction. If the third of five rows aborts, the
      // exception skips setTransactionSuccessful, and endTransaction rolls back the first two as
      // well. An empty argument inserts nothing and commits.
      __insertionAdapterOfHistoryRecordsBean.insert(histories);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertBookmark(final BookmarkBean... bookmarks) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same all-or-nothing behaviour as insertHistory: one failing bookmark rolls back every
      // bookmark of this call.
      __insertionAdapterOfBookmarkBean.insert(bookmarks);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Single<BookmarkBean> getBookmarkByUrl(final String url) {
    final String _sql = "SELECT * FROM bookmark WHERE url=?";
    // Takes a query with one argument slot from Room's pool. The url is bound now, on the caller's
    // thread, even though the query itself runs later.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (url == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, url);
    }
    return RxRoom.createSingle(new Callable<BookmarkBean>() {
      @Override
      public BookmarkBean call() throws Exception {
        // Runs the query only when the Single is subscribed. Each subscription reads the table
        // again through the same bound statement.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indices are looked up by column name, so column order in `SELECT *` does not matter. A
          // column missing from the table makes this throw.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final BookmarkBean _result;
          // Only the first row is used. With no ORDER BY, which of several bookmarks sharing a url
          // comes back is up to SQLite.
          if(_cursor.moveToFirst()) {
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            final String _tmpIconUrl;
            _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            // The constructor takes no id, so the row id is set afterwards to keep it for later
            // update or delete calls.
            _result = new BookmarkBean(_tmpTitle,_tmpUrl,_tmpIconUrl,_tmpTimestamp);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _result.setId(_tmpId);
          } else {
            _result = null;
          }
          // An empty result becomes an EmptyResultSetException, so the Single signals an error
          // instead of emitting null.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when a column lookup or the empty-result
          // check throws.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // Hands the pooled query back only when the callable is finalized, so it stays out of the
        // pool for as long as the Single object is reachable.
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<HistoryRecordsBean>> getAllHistory() {
    // Newest records come first, highest timestamp at index 0.
    final String _sql = "select * from history_record ORDER BY timestamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<HistoryRecordsBean>>() {
      @Override
      public List<HistoryRecordsBean> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfBookmark = CursorUtil.getColumnIndexOrThrow(_cursor, "bookmark");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfWebsiteImg = CursorUtil.getColumnIndexOrThrow(_cursor, "websiteImg");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfIsLike = CursorUtil.getColumnIndexOrThrow(_cursor, "isLike");
          // Capacity is preset to the row count. An empty table yields an empty list, not an
          // error.
          final List<HistoryRecordsBean> _result = new ArrayList<HistoryRecordsBean>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final HistoryRecordsBean _item;
            final String _tmpWebsiteImg;
            _tmpWebsiteImg = _cursor.getString(_cursorIndexOfWebsiteImg);
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final boolean _tmpIsLike;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsLike);
            // Any nonzero integer reads as true: a stored 1 gives true, 0 gives false.
            _tmpIsLike = _tmp != 0;
            _item = new HistoryRecordsBean(_tmpWebsiteImg,_tmpUrl,_tmpTitle,_tmpTimestamp,_tmpIsLike);
            final int _tmpBookmark;
            // `bookmark` is written with bindLong but read back here with getInt.
            _tmpBookmark = _cursor.getInt(_cursorIndexOfBookmark);
            _item.setBookmark(_tmpBookmark);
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
  public Single<List<BookmarkBean>> getAllBookmarks() {
    // Bookmarks come newest first by timestamp. An empty table gives an empty list.
    final String _sql = "SELECT * FROM bookmark ORDER BY timestamp DESC ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<BookmarkBean>>() {
      @Override
      public List<BookmarkBean> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final List<BookmarkBean> _result = new ArrayList<BookmarkBean>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final BookmarkBean _item;
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            final String _tmpIconUrl;
            _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item = new BookmarkBean(_tmpTitle,_tmpUrl,_tmpIconUrl,_tmpTimestamp);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            // Sets the id after construction, as in getBookmarkByUrl.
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
  public Single<Integer> deleteBookmarkByUrl(final String url) {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // The shared statement is acquired and bound inside call(), so each subscription binds its
        // own url.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUrl.acquire();
        int _argIndex = 1;
        if (url == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, url);
        }
        __db.beginTransaction();
        try {
          // Emits the number of deleted rows. A null url binds NULL, and `url=NULL` is never true
          // in SQL, so it deletes nothing and emits 0.
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          // release(_stmt) follows endTransaction() in finally, so it runs on success and failure
          // alike.
          __preparedStmtOfDeleteByUrl.release(_stmt);
        }
      }
    });
  }

  @Override
  public Single<Integer> deleteBookmarkList(final List<BookmarkBean> bookmarks) {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        int _total = 0;
        __db.beginTransaction();
        try {
          // handleMultiple binds each bean's id in turn and returns the summed count. For a list
          // with ids 3, 7 and a missing 9 it returns 2. An empty list returns 0 and commits.
          int _result = BookmarkHistoryDaoImpl.this.__deletionAdapterOfBookmarkBean.handleMultiple(bookmarks);
          _total += _result;
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Single<Integer> deleteHistoryList(final List<HistoryRecordsBean> histories) {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        int _total = 0;
        __db.beginTransaction();
        try {
          // Same per-id summing as deleteBookmarkList, applied to history records.
          int _result = BookmarkHistoryDaoImpl.this.__deletionAdapterOfHistoryRecordsBean.handleMultiple(histories);
          _total += _result;
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Single<HistoryRecordsBean> findHistoryByTitle(final String title) {
    // Looks the record up by its title column.
    final String _sql = "SELECT * FROM history_record WHERE title=(?)";
    // A null title binds NULL, which matches no row, so the Single ends with
    // EmptyResultSetException.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (title == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, title);
    }
    return RxRoom.createSingle(new Callable<HistoryRecordsBean>() {
      @Override
      public HistoryRecordsBean call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfBookmark = CursorUtil.getColumnIndexOrThrow(_cursor, "bookmark");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfWebsiteImg = CursorUtil.getColumnIndexOrThrow(_cursor, "websiteImg");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfIsLike = CursorUtil.getColumnIndexOrThrow(_cursor, "isLike");
          final HistoryRecordsBean _result;
          // Only the first matching record is returned. Records sharing a title come back in no
          // set order.
          if(_cursor.moveToFirst()) {
            final String _tmpWebsiteImg;
            _tmpWebsiteImg = _cursor.getString(_cursorIndexOfWebsiteImg);
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final boolean _tmpIsLike;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsLike);
            _tmpIsLike = _tmp != 0;
            _result = new HistoryRecordsBean(_tmpWebsiteImg,_tmpUrl,_tmpTitle,_tmpTimestamp,_tmpIsLike);
            final int _tmpBookmark;
            _tmpBookmark = _cursor.getInt(_cursorIndexOfBookmark);
            _result.setBookmark(_tmpBookmark);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            // The id is set after construction so the record can later be passed to the update or
            // delete adapters.
            _result.setId(_tmpId);
          } else {
            _result = null;
          }
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // Returns the pooled query once the callable is finalized, as in the other readers.
        _statement.release();
      }
    });
  }
}
