/*
 * Stores, changes and reads download records in the download_file table through Room, turning each
 * row into a DownloadFileBean. The constructor prepares an insertion adapter, a full-row update
 * adapter and several shared single-statement writers over the same database handle, and these are
 * compiled when first acquired and reused afterwards. Read methods build and bind their
 * RoomSQLiteQuery when called but only run it when the returned Single is subscribed. The
 * Single-returning writes are deferred in the same way, while insertFiles, addToFavourites and
 * removeFromFavourites run at once on the calling thread. Every write runs in its own transaction,
 * which commits only if the statement finishes without throwing and otherwise rolls back.
 */
package app.browser.dao;

import android.database.Cursor;

import com.melsarix.browser.free.video.downloader.entity.DownloadFileBean;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements DownloadFileDao over one RoomDatabase; every method works through __db and the
 * statement objects built in the constructor, so nothing here holds per-call state between
 * methods.
 */
@SuppressWarnings("unchecked")
public final class DownloadFileDaoImpl implements DownloadFileDao {
    /**
     * Shared handle for every query and transaction in this class; the adapters and shared
     * statements are all tied to this same instance, so they must not be used with another
     * database.
     */
    public final RoomDatabase __db;

    /**
     * Writes whole beans with the 16-column INSERT below; insertFiles is its only user, and it
     * always calls it inside a transaction.
     */
    public final EntityInsertionAdapter<DownloadFileBean> __insertionAdapterOfDownloadFileBean;

    /**
     * Rewrites every column of the row whose id matches the bean's id; only update uses it.
     */
    public final EntityDeletionOrUpdateAdapter<DownloadFileBean> __updateAdapterOfDownloadFileBean;

    /**
     * Single UPDATE keyed by url that updateByUrl binds in a fixed slot order; acquire and release
     * must bracket each use so another caller can reuse the compiled statement.
     */
    public final SharedSQLiteStatement __preparedStmtOfUpdateInfo;

    /**
     * Sets type=2 by id; only addToFavourites uses it.
     */
    public final SharedSQLiteStatement __preparedStmtOfUpdateType;

    /**
     * Sets type=1 by id; only removeFromFavourites uses it.
     */
    public final SharedSQLiteStatement __preparedStmtOfUpdateType_1;

    /**
     * DELETE keyed by url, used only by deleteByUrl and released in its finally block after each
     * run.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteByUrl;

    /**
     * Only builds the adapter and statement objects; no SQL is compiled or run here, as each
     * statement is compiled the first time it is acquired.
     */
    public DownloadFileDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDownloadFileBean = new EntityInsertionAdapter<DownloadFileBean>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL while any other id, such as 7, is stored
                // as given; what a NULL id becomes depends on the table's key definition. With OR
                // ABORT a constraint conflict, such as reusing an existing id, stops the statement
                // and throws.
                return "INSERT OR ABORT INTO `download_file` (`id`,`fileUrl`,`sourceUrl`,`size`,`type`,`videoLength`,`newFile`,`fileFirstLine`,`fileFirstLintInt`,`videoType`,`converImg`,`url`,`title`,`timestamp`,`isComplete`,`progress`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DownloadFileBean value) {
                // Slot numbers follow the column list in createQuery one to one, so adding or
                // moving a column means changing both the SQL and every bind index after it.
                stmt.bindLong(1, value.getId());
                // Nullable text fields are bound as SQL NULL when absent, because bindString
                // cannot take a null value; numeric fields are always bound as numbers.
                if (value.getFileUrl() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getFileUrl());
                }
                if (value.getSourceUrl() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getSourceUrl());
                }
                stmt.bindLong(4, value.getSize());
                stmt.bindLong(5, value.getType());
                if (value.getVideoLength() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getVideoLength());
                }
                stmt.bindLong(7, value.getNewFile());
                if (value.getFileFirstLine() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getFileFirstLine());
                }
                stmt.bindLong(9, value.getFileFirstLintInt());
                if (value.getVideoType() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getVideoType());
                }
                if (value.getConverImg() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getConverImg());
                }
                if (value.getUrl() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getUrl());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getTitle());
                }
                stmt.bindLong(14, value.getTimestamp());
                // isComplete() yields a number here, not a boolean, which is why the queries
                // compare this column against 1.
                stmt.bindLong(15, value.isComplete());
                stmt.bindLong(16, value.getProgress());
            }
        };
        // The delete adapter is built but never kept.
        new EntityDeletionOrUpdateAdapter<DownloadFileBean>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `download_file` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DownloadFileBean value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.__updateAdapterOfDownloadFileBean = new EntityDeletionOrUpdateAdapter<DownloadFileBean>(__db) {
            @Override
            public String createQuery() {
                // The id column is set to the same id that the WHERE clause matches, so this
                // adapter never moves a row to a new key; OR ABORT makes a conflict throw instead
                // of being skipped.
                return "UPDATE OR ABORT `download_file` SET `id` = ?,`fileUrl` = ?,`sourceUrl` = ?,`size` = ?,`type` = ?,`videoLength` = ?,`newFile` = ?,`fileFirstLine` = ?,`fileFirstLintInt` = ?,`videoType` = ?,`converImg` = ?,`url` = ?,`title` = ?,`timestamp` = ?,`isComplete` = ?,`progress` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DownloadFileBean value) {
                // Slot 1 feeds SET id and slot 17 feeds WHERE id, both from the same getter, so a
                // bean is always written back onto the row it came from.
                stmt.bindLong(1, value.getId());
                if (value.getFileUrl() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getFileUrl());
                }
                if (value.getSourceUrl() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getSourceUrl());
                }
                stmt.bindLong(4, value.getSize());
                stmt.bindLong(5, value.getType());
                if (value.getVideoLength() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getVideoLength());
                }
                stmt.bindLong(7, value.getNewFile());
                if (value.getFileFirstLine() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getFileFirstLine());
                }
                stmt.bindLong(9, value.getFileFirstLintInt());
                if (value.getVideoType() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getVideoType());
                }
                if (value.getConverImg() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getConverImg());
                }
                if (value.getUrl() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getUrl());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getTitle());
                }
                stmt.bindLong(14, value.getTimestamp());
                stmt.bindLong(15, value.isComplete());
                stmt.bindLong(16, value.getProgress());
                // The extra seventeenth slot is the WHERE key; a bean whose id matches no row
                // updates nothing and handle reports 0.
                stmt.bindLong(17, value.getId());
            }
        };
        this.__preparedStmtOfUpdateInfo = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Matches on url rather than id, so every row sharing that url is changed at once;
                // slots 4 to 6 are fileUrl, fileFirstLine and videoLength in that order.
                final String _query = "UPDATE download_file SET isComplete=?,progress=?,size=?,fileUrl=?,fileFirstLine=? ,videoLength=?,timestamp=? WHERE url=? ";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateType = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE download_file SET type=2 WHERE id=?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateType_1 = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE download_file SET type=1 WHERE id=?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteByUrl = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes every row with the given url, not just one; a NULL argument compares
                // unknown in SQL and so deletes nothing.
                final String _query = "DELETE from download_file WHERE url=?";
                return _query;
            }
        };
    }

    @Override
    public void insertFiles(DownloadFileBean... fileBeans) {
        // Runs synchronously on the calling thread; Room's check here refuses to start while a
        // suspending transaction is active on this database.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Inserts the beans one by one in argument order inside a single transaction, so if,
            // for example, the third of five throws, the first two are rolled back too; an empty
            // call commits an empty transaction.
            this.__insertionAdapterOfDownloadFileBean.insert(fileBeans);
            this.__db.setTransactionSuccessful();
        } finally {
            // Without setTransactionSuccessful having run, endTransaction rolls the whole batch
            // back; being in finally, it also ends the transaction when insert throws.
            this.__db.endTransaction();
        }
    }

    @Override
    public Single<Integer> update(DownloadFileBean fileBean) {
        // Nothing touches the database until subscription, and each new subscription runs the
        // update again inside a fresh transaction.
        return Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                int _total = 0;
                __db.beginTransaction();
                try {
                    // handle returns how many rows the UPDATE changed, so the Single emits 1 when
                    // the id exists and 0 when no row has that id.
                    _total +=__updateAdapterOfDownloadFileBean.handle(fileBean);
                    __db.setTransactionSuccessful();
                    return _total;
                } finally {
                    __db.endTransaction();
                }
            }
        });
    }

    @Override
    public Single<DownloadFileBean> getFileById(long id) {
        // Selects all columns by id; the whole row is mapped back with the same field split as the
        // other read methods.
        final String _sql = "SELECT * FROM download_file WHERE id=?";
        // The pooled query is acquired now with room for one argument and is given back only in
        // the callable's finalize, not after each run.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The id is bound at call time, so subscribing later, or several times, always queries the
        // id passed in here.
        _statement.bindLong(_argIndex, id);
        return RxRoom.createSingle(new Callable<DownloadFileBean>() {
            @Override
            public DownloadFileBean call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Each column position is looked up by name before reading, so a missing
                    // column throws before any row is read rather than reading the wrong field.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fileUrl");
                    final int _cursorIndexOfSourceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceUrl");
                    final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfVideoLength = CursorUtil.getColumnIndexOrThrow(_cursor, "videoLength");
                    final int _cursorIndexOfNewFile = CursorUtil.getColumnIndexOrThrow(_cursor, "newFile");
                    final int _cursorIndexOfFileFirstLine = CursorUtil.getColumnIndexOrThrow(_cursor, "fileFirstLine");
                    final int _cursorIndexOfFileFirstLintInt = CursorUtil.getColumnIndexOrThrow(_cursor, "fileFirstLintInt");
                    final int _cursorIndexOfVideoType = CursorUtil.getColumnIndexOrThrow(_cursor, "videoType");
                    final int _cursorIndexOfConverImg = CursorUtil.getColumnIndexOrThrow(_cursor, "converImg");
                    final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
                    final int _cursorIndexOfIsComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "isComplete");
                    final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
                    final DownloadFileBean _result;
                    // Only the first row is read; an id match yields at most one row as long as
                    // ids are unique.
                    if (_cursor.moveToFirst()) {
                        final String _tmpConverImg;
                        _tmpConverImg = _cursor.getString(_cursorIndexOfConverImg);
                        final String _tmpUrl;
                        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        final long _tmpTimestamp;
                        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                        final int _tmpIsComplete;
                        _tmpIsComplete = _cursor.getInt(_cursorIndexOfIsComplete);
                        final int _tmpProgress;
                        _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
                        // The constructor takes six of the sixteen columns; the other ten are
                        // filled in by setters right after, so a field added to the table must be
                        // set on one of these two paths.
                        _result = new DownloadFileBean(_tmpConverImg,_tmpUrl,_tmpTitle,_tmpTimestamp,_tmpIsComplete,_tmpProgress);
                        _result.setId(_cursor.getLong(_cursorIndexOfId));
                        _result.setFileUrl(_cursor.getString(_cursorIndexOfFileUrl));
                        _result.setSourceUrl(_cursor.getString(_cursorIndexOfSourceUrl));
                        _result.setSize(_cursor.getLong(_cursorIndexOfSize));
                        _result.setType(_cursor.getInt(_cursorIndexOfType));
                        _result.setVideoLength(_cursor.getString(_cursorIndexOfVideoLength));
                        _result.setNewFile(_cursor.getInt(_cursorIndexOfNewFile));
                        _result.setFileFirstLine(_cursor.getString(_cursorIndexOfFileFirstLine));
                        _result.setFileFirstLintInt(_cursor.getInt(_cursorIndexOfFileFirstLintInt));
                        _result.setVideoType(_cursor.getString(_cursorIndexOfVideoType));
                    } else {
                        _result = null;
                    }
                    // An empty result becomes EmptyResultSetException, which RxRoom passes to the
                    // subscriber as an error instead of emitting null, since a Single cannot emit
                    // null.
                    if(_result == null) {
                      throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                    }
                    return _result;
                } finally {
                    // The cursor is closed whether mapping succeeds or throws, so a failed read
                    // does not leave it open.
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                // The query goes back to Room's pool only when this callable is collected, so its
                // bound argument stays in place for every resubscription until then.
                _statement.release();
            }
        });
    }

    @Override
    public Single<Integer> countFiles() {
        // The WHERE clause already restricts newFile to 1, so COUNT(newFile) equals the number of
        // rows with both flags set; for example three rows with newFile=1, two of them also
        // isComplete=1, give 2.
        final String _sql = "SELECT COUNT(newFile) FROM download_file WHERE newFile=1 AND isComplete=1";
        // No arguments to bind, so the pooled query is acquired with a count of 0.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return RxRoom.createSingle(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final Integer _result;
                    // An aggregate COUNT with no GROUP BY always yields exactly one row, so an
                    // empty table gives 0 here rather than no row.
                    if (_cursor.moveToFirst()) {
                        final Integer _tmp;
                        if (_cursor.isNull(0)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(0);
                        }
                        _result = _tmp;
                    } else {
                        _result = null;
                    }
                    if(_result == null) {
                      throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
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
    public Single<List<DownloadFileBean>> getCompleteFileByType(int type) {
        // Only completed rows whose type equals the argument are returned, newest timestamp first;
        // addToFavourites and removeFromFavourites switch a row between type values 2 and 1.
        final String _sql = "SELECT * FROM download_file WHERE isComplete=1 AND type=? ORDER BY timestamp DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The int type is widened to a long for binding, which keeps every int value intact.
        _statement.bindLong(_argIndex, type);
        return RxRoom.createSingle(new Callable<List<DownloadFileBean>>() {
            @Override
            public List<DownloadFileBean> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fileUrl");
                    final int _cursorIndexOfSourceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceUrl");
                    final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfVideoLength = CursorUtil.getColumnIndexOrThrow(_cursor, "videoLength");
                    final int _cursorIndexOfNewFile = CursorUtil.getColumnIndexOrThrow(_cursor, "newFile");
                    final int _cursorIndexOfFileFirstLine = CursorUtil.getColumnIndexOrThrow(_cursor, "fileFirstLine");
                    final int _cursorIndexOfFileFirstLintInt = CursorUtil.getColumnIndexOrThrow(_cursor, "fileFirstLintInt");
                    final int _cursorIndexOfVideoType = CursorUtil.getColumnIndexOrThrow(_cursor, "videoType");
                    final int _cursorIndexOfConverImg = CursorUtil.getColumnIndexOrThrow(_cursor, "converImg");
                    final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
                    final int _cursorIndexOfIsComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "isComplete");
                    final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
                    // getCount sizes the list to the number of matching rows up front; no match
                    // gives an empty list, not an error.
                    final List<DownloadFileBean> _result = new ArrayList<DownloadFileBean>(_cursor.getCount());
                    // The cursor starts before the first row, so moveToNext visits each row once
                    // and stops after the last.
                    while(_cursor.moveToNext()) {
                        final DownloadFileBean _item;
                        final String _tmpConverImg;
                        _tmpConverImg = _cursor.getString(_cursorIndexOfConverImg);
                        final String _tmpUrl;
                        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        final long _tmpTimestamp;
                        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                        final int _tmpIsComplete;
                        _tmpIsComplete = _cursor.getInt(_cursorIndexOfIsComplete);
                        final int _tmpProgress;
                        _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
                        _item = new DownloadFileBean(_tmpConverImg,_tmpUrl,_tmpTitle,_tmpTimestamp,_tmpIsComplete,_tmpProgress);
                        _item.setId(_cursor.getLong(_cursorIndexOfId));
                        _item.setFileUrl(_cursor.getString(_cursorIndexOfFileUrl));
                        _item.setSourceUrl(_cursor.getString(_cursorIndexOfSourceUrl));
                        _item.setSize(_cursor.getLong(_cursorIndexOfSize));
                        _item.setType(_cursor.getInt(_cursorIndexOfType));
                        _item.setVideoLength(_cursor.getString(_cursorIndexOfVideoLength));
                        _item.setNewFile(_cursor.getInt(_cursorIndexOfNewFile));
                        _item.setFileFirstLine(_cursor.getString(_cursorIndexOfFileFirstLine));
                        _item.setFileFirstLintInt(_cursor.getInt(_cursorIndexOfFileFirstLintInt));
                        _item.setVideoType(_cursor.getString(_cursorIndexOfVideoType));
                        // Each row becomes a new bean object appended in cursor order, so the list
                        // keeps the timestamp DESC order of the query.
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

    /**
     * The row is kept: its type is set to 2 for this id. A completed row will then show up in
     * getCompleteFileByType(2).
     */
    @Override
    public void addToFavourites(long id) {
        // Runs synchronously on the calling thread and inside its own transaction, like the other
        // void writes.
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateType.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        this.__db.beginTransaction();
        try {
            // The changed-row count is not returned, so an id that matches no row leaves the table
            // as it was without any signal to the caller.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            // Releasing after endTransaction and inside finally frees the shared statement for the
            // next caller even when the update throws.
            this.__preparedStmtOfUpdateType.release(_stmt);
        }
    }

    @Override
    public Single<List<DownloadFileBean>> getAllCompletedFile() {
        // All completed rows of any type, newest timestamp first; an empty table gives an empty
        // list.
        final String _sql = "SELECT * FROM download_file WHERE isComplete=1 ORDER BY timestamp DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return RxRoom.createSingle(new Callable<List<DownloadFileBean>>() {
            @Override
            public List<DownloadFileBean> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fileUrl");
                    final int _cursorIndexOfSourceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceUrl");
                    final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfVideoLength = CursorUtil.getColumnIndexOrThrow(_cursor, "videoLength");
                    final int _cursorIndexOfNewFile = CursorUtil.getColumnIndexOrThrow(_cursor, "newFile");
                    final int _cursorIndexOfFileFirstLine = CursorUtil.getColumnIndexOrThrow(_cursor, "fileFirstLine");
                    final int _cursorIndexOfFileFirstLintInt = CursorUtil.getColumnIndexOrThrow(_cursor, "fileFirstLintInt");
                    final int _cursorIndexOfVideoType = CursorUtil.getColumnIndexOrThrow(_cursor, "videoType");
                    final int _cursorIndexOfConverImg = CursorUtil.getColumnIndexOrThrow(_cursor, "converImg");
                    final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
                    final int _cursorIndexOfIsComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "isComplete");
                    final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
                    final List<DownloadFileBean> _result = new ArrayList<DownloadFileBean>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final DownloadFileBean _item;
                        final String _tmpConverImg;
                        _tmpConverImg = _cursor.getString(_cursorIndexOfConverImg);
                        final String _tmpUrl;
                        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        final long _tmpTimestamp;
                        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                        final int _tmpIsComplete;
                        _tmpIsComplete = _cursor.getInt(_cursorIndexOfIsComplete);
                        final int _tmpProgress;
                        _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
                        _item = new DownloadFileBean(_tmpConverImg,_tmpUrl,_tmpTitle,_tmpTimestamp,_tmpIsComplete,_tmpProgress);
                        _item.setId(_cursor.getLong(_cursorIndexOfId));
                        _item.setFileUrl(_cursor.getString(_cursorIndexOfFileUrl));
                        _item.setSourceUrl(_cursor.getString(_cursorIndexOfSourceUrl));
                        _item.setSize(_cursor.getLong(_cursorIndexOfSize));
                        _item.setType(_cursor.getInt(_cursorIndexOfType));
                        _item.setVideoLength(_cursor.getString(_cursorIndexOfVideoLength));
                        _item.setNewFile(_cursor.getInt(_cursorIndexOfNewFile));
                        _item.setFileFirstLine(_cursor.getString(_cursorIndexOfFileFirstLine));
                        _item.setFileFirstLintInt(_cursor.getInt(_cursorIndexOfFileFirstLintInt));
                        _item.setVideoType(_cursor.getString(_cursorIndexOfVideoType));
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
    public Single<List<DownloadFileBean>> getAllFile() {
        // Selects rows whose isComplete is anything but 1, in no set order; a row with a NULL
        // isComplete would match neither this query nor the isComplete=1 ones, though rows written
        // by this class always carry a number.
        final String _sql = "SELECT * FROM download_file WHERE isComplete!=1 ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return RxRoom.createSingle(new Callable<List<DownloadFileBean>>() {
            @Override
            public List<DownloadFileBean> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fileUrl");
                    final int _cursorIndexOfSourceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceUrl");
                    final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfVideoLength = CursorUtil.getColumnIndexOrThrow(_cursor, "videoLength");
                    final int _cursorIndexOfNewFile = CursorUtil.getColumnIndexOrThrow(_cursor, "newFile");
                    final int _cursorIndexOfFileFirstLine = CursorUtil.getColumnIndexOrThrow(_cursor, "fileFirstLine");
                    final int _cursorIndexOfFileFirstLintInt = CursorUtil.getColumnIndexOrThrow(_cursor, "fileFirstLintInt");
                    final int _cursorIndexOfVideoType = CursorUtil.getColumnIndexOrThrow(_cursor, "videoType");
                    final int _cursorIndexOfConverImg = CursorUtil.getColumnIndexOrThrow(_cursor, "converImg");
                    final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
                    final int _cursorIndexOfIsComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "isComplete");
                    final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
                    final List<DownloadFileBean> _result = new ArrayList<DownloadFileBean>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final DownloadFileBean _item;
                        final String _tmpConverImg;
                        _tmpConverImg = _cursor.getString(_cursorIndexOfConverImg);
                        final String _tmpUrl;
                        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        final long _tmpTimestamp;
                        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                        final int _tmpIsComplete;
                        _tmpIsComplete = _cursor.getInt(_cursorIndexOfIsComplete);
                        final int _tmpProgress;
                        _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
                        _item = new DownloadFileBean(_tmpConverImg,_tmpUrl,_tmpTitle,_tmpTimestamp,_tmpIsComplete,_tmpProgress);
                        _item.setId(_cursor.getLong(_cursorIndexOfId));
                        _item.setFileUrl(_cursor.getString(_cursorIndexOfFileUrl));
                        _item.setSourceUrl(_cursor.getString(_cursorIndexOfSourceUrl));
                        _item.setSize(_cursor.getLong(_cursorIndexOfSize));
                        _item.setType(_cursor.getInt(_cursorIndexOfType));
                        _item.setVideoLength(_cursor.getString(_cursorIndexOfVideoLength));
                        _item.setNewFile(_cursor.getInt(_cursorIndexOfNewFile));
                        _item.setFileFirstLine(_cursor.getString(_cursorIndexOfFileFirstLine));
                        _item.setFileFirstLintInt(_cursor.getInt(_cursorIndexOfFileFirstLintInt));
                        _item.setVideoType(_cursor.getString(_cursorIndexOfVideoType));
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

    /**
     * The parameters come in a different order from the SQL placeholders. fileUrl is bound to
     * slot 4, fileFirstLine to slot 5 and videoLength to slot 6, so reordering either list
     * without the other writes values into the wrong columns.
     */
    @Override
    public Single<Integer> updateByUrl(String url,
            int isComplete, int progress, long size, String fileUrl, String videoLength,
            long timeMillis, String fileFirstLine) {
        // The statement is bound and run only on subscription, and each subscription repeats the
        // same update with the captured arguments.
        return Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // Acquired inside call so that each run gets its own use of the shared statement
                // and gives it back in the finally below.
                final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateInfo.acquire();
                int _argIndex = 1;
                // Slots 1 to 3 are integers, so isComplete, progress and size are never written as
                // NULL by this method.
                _stmt.bindLong(_argIndex, isComplete);
                _argIndex = 2;
                _stmt.bindLong(_argIndex, progress);
                _argIndex = 3;
                _stmt.bindLong(_argIndex, size);
                _argIndex = 4;
                // A null fileUrl is stored as NULL, replacing whatever value the row had before,
                // and the same holds for fileFirstLine and videoLength below.
                if (fileUrl == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, fileUrl);
                }
                _argIndex = 5;
                if (fileFirstLine == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, fileFirstLine);
                }
                _argIndex = 6;
                if (videoLength == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, videoLength);
                }
                _argIndex = 7;
                // This timestamp becomes the row's new timestamp, so an updated row moves toward
                // the front of the timestamp DESC lists once complete.
                _stmt.bindLong(_argIndex, timeMillis);
                _argIndex = 8;
                // A null url binds as NULL, and url=NULL is never true in SQL, so such a call
                // changes no rows and emits 0.
                if (url == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, url);
                }
                __db.beginTransaction();
                try {
                    // executeUpdateDelete returns the number of changed rows; two rows sharing the
                    // url give 2, an unknown url gives 0.
                    final Integer _result = _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return _result;
                } finally {
                    __db.endTransaction();
                    // The statement is released after the transaction ends and even on failure, so
                    // a thrown exception cannot keep it held.
                    __preparedStmtOfUpdateInfo.release(_stmt);
                }
            }
        });
    }

    @Override
    public Single<Integer> deleteByUrl(String videoUrl) {
        // Deferred like updateByUrl: nothing is deleted unless the returned Single is subscribed.
        return Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUrl.acquire();
                int _argIndex = 1;
                if (videoUrl == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    // The string is bound as given, so matching against stored url values is
                    // exact.
                    _stmt.bindString(_argIndex, videoUrl);
                }
                __db.beginTransaction();
                try {
                    // Emits how many rows were removed, which is 0 when the url is unknown or
                    // null.
                    final Integer _result = _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return _result;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfDeleteByUrl.release(_stmt);
                }
            }
        });
    }

    @Override
    public Single<DownloadFileBean> getFileByUrl(String videoUrl) {
        // Looks up a row by url, which the other url methods also key on, so rows sharing a url
        // all match this query.
        final String _sql = "SELECT * FROM download_file WHERE url=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Binding NULL makes url=? match nothing, so a null argument always ends in
        // EmptyResultSetException for the subscriber.
        if (videoUrl == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, videoUrl);
        }
        return RxRoom.createSingle(new Callable<DownloadFileBean>() {
            @Override
            public DownloadFileBean call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fileUrl");
                    final int _cursorIndexOfSourceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceUrl");
                    final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfVideoLength = CursorUtil.getColumnIndexOrThrow(_cursor, "videoLength");
                    final int _cursorIndexOfNewFile = CursorUtil.getColumnIndexOrThrow(_cursor, "newFile");
                    final int _cursorIndexOfFileFirstLine = CursorUtil.getColumnIndexOrThrow(_cursor, "fileFirstLine");
                    final int _cursorIndexOfFileFirstLintInt = CursorUtil.getColumnIndexOrThrow(_cursor, "fileFirstLintInt");
                    final int _cursorIndexOfVideoType = CursorUtil.getColumnIndexOrThrow(_cursor, "videoType");
                    final int _cursorIndexOfConverImg = CursorUtil.getColumnIndexOrThrow(_cursor, "converImg");
                    final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
                    final int _cursorIndexOfIsComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "isComplete");
                    final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
                    final DownloadFileBean _result;
                    // When several rows share the url only the first is returned, and with no
                    // ORDER BY which row comes first is not fixed.
                    if (_cursor.moveToFirst()) {
                        final String _tmpConverImg;
                        _tmpConverImg = _cursor.getString(_cursorIndexOfConverImg);
                        final String _tmpUrl;
                        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        final long _tmpTimestamp;
                        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                        final int _tmpIsComplete;
                        _tmpIsComplete = _cursor.getInt(_cursorIndexOfIsComplete);
                        final int _tmpProgress;
                        _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
                        _result = new DownloadFileBean(_tmpConverImg,_tmpUrl,_tmpTitle,_tmpTimestamp,_tmpIsComplete,_tmpProgress);
                        _result.setId(_cursor.getLong(_cursorIndexOfId));
                        _result.setFileUrl(_cursor.getString(_cursorIndexOfFileUrl));
                        _result.setSourceUrl(_cursor.getString(_cursorIndexOfSourceUrl));
                        _result.setSize(_cursor.getLong(_cursorIndexOfSize));
                        _result.setType(_cursor.getInt(_cursorIndexOfType));
                        _result.setVideoLength(_cursor.getString(_cursorIndexOfVideoLength));
                        _result.setNewFile(_cursor.getInt(_cursorIndexOfNewFile));
                        _result.setFileFirstLine(_cursor.getString(_cursorIndexOfFileFirstLine));
                        _result.setFileFirstLintInt(_cursor.getInt(_cursorIndexOfFileFirstLintInt));
                        _result.setVideoType(_cursor.getString(_cursorIndexOfVideoType));
                    } else {
                        _result = null;
                    }
                    // No matching row is reported as an error on the Single rather than as an
                    // empty or null value.
                    if(_result == null) {
                      throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                // Gives the pooled query back to Room once the callable is collected, as in the
                // other read methods.
                _statement.release();
            }
        });
    }

    /**
     * The row is kept: its type is set to 1 for this id. A completed row will then show up in
     * getCompleteFileByType(1).
     */
    @Override
    public void removeFromFavourites(long id) {
        // Blocking like addToFavourites, and runs the same way apart from the type value written.
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateType_1.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        this.__db.beginTransaction();
        try {
            // As in addToFavourites, the row count is dropped, so removing an id that is not
            // stored passes silently.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            // The update statement returns to its shared pool after the transaction closes, in
            // both success and failure.
            this.__preparedStmtOfUpdateType_1.release(_stmt);
        }
    }
}
