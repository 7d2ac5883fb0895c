package app.browser.dao;

import android.database.Cursor;

import com.melsarix.browser.free.video.downloader.entity.DownloadFileBean;

import d.x.k_2;
import d.x.n_2;
import d.x.o;
import d.x.r;

import f.a.q_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Reads map all sixteen columns of download_file into a DownloadFileBean. Single-row reads throw
 * when no row matches, and list reads return an empty list. Writes by url affect every row sharing
 * that url.
 */
@SuppressWarnings("unchecked")
public final class DownloadFileDaoImpl implements DownloadFileDao {
    public final k_2 __db;

    public final d.x.d_2<DownloadFileBean> __insertionAdapterOfDownloadFileBean;

    public final d.x.c<DownloadFileBean> __updateAdapterOfDownloadFileBean;

    public final r __preparedStmtOfUpdateInfo;

    /**
     * Sets type=2 by id; only deleteFile uses it.
     */
    public final r __preparedStmtOfUpdateType;

    /**
     * Sets type=1 by id; only deleteFileById uses it.
     */
    public final r __preparedStmtOfUpdateType_1;

    public final r __preparedStmtOfDeleteByUrl;

    public DownloadFileDaoImpl(k_2 __db) {
        this.__db = __db;
        this.__insertionAdapterOfDownloadFileBean = new d.x.d_2<DownloadFileBean>(__db) {
            @Override
            public String d() {
                // nullif turns an id of 0 into NULL, so a bean whose id is 0 is inserted with a
                // NULL id rather than 0. OR ABORT makes a constraint conflict fail this statement
                // and undo its own changes instead of replacing the existing row. The placeholder
                // order must match the column list and the binds below one for one.
                return "INSERT OR ABORT INTO `download_file` (`id`,`fileUrl`,`sourceUrl`,`size`,`type`,`videoLength`,`newFile`,`fileFirstLine`,`fileFirstLintInt`,`videoType`,`converImg`,`url`,`title`,`timestamp`,`isComplete`,`progress`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void g(d.z.a.f_2 stmt, DownloadFileBean value) {
                // Slot 1 is the id, which the SQL maps from 0 to NULL. Slots 2 to 16 follow the
                // column list, and nullable strings bind NULL explicitly rather than skipping the
                // slot.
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
            }
        };
        // The delete adapter is built but never kept.
        new d.x.c<DownloadFileBean>(__db) {
            @Override
            public String d() {
                return "DELETE FROM `download_file` WHERE `id` = ?";
            }

            @Override
            public void g(d.z.a.f_2 stmt, DownloadFileBean value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.__updateAdapterOfDownloadFileBean = new d.x.c<DownloadFileBean>(__db) {
            @Override
            public String d() {
                // Placeholder 17 is the WHERE id, so only the row with the bean's id is touched.
                // SET `id` = ? writes that same id back.
                return "UPDATE OR ABORT `download_file` SET `id` = ?,`fileUrl` = ?,`sourceUrl` = ?,`size` = ?,`type` = ?,`videoLength` = ?,`newFile` = ?,`fileFirstLine` = ?,`fileFirstLintInt` = ?,`videoType` = ?,`converImg` = ?,`url` = ?,`title` = ?,`timestamp` = ?,`isComplete` = ?,`progress` = ? WHERE `id` = ?";
            }

            @Override
            public void g(d.z.a.f_2 stmt, DownloadFileBean value) {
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
                // This must be the same id as slot 1. If the two differ, the matched row is moved
                // to a new id.
                stmt.bindLong(17, value.getId());
            }
        };
        this.__preparedStmtOfUpdateInfo = new r(__db) {
            @Override
            public String d() {
                // Every row whose url matches is rewritten. The statement filters on url rather
                // than id, so several rows can change at once.
                final String _query = "UPDATE download_file SET isComplete=?,progress=?,size=?,fileUrl=?,fileFirstLine=? ,videoLength=?,timestamp=? WHERE url=? ";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateType = new r(__db) {
            @Override
            public String d() {
                final String _query = "UPDATE download_file SET type=2 WHERE id=?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateType_1 = new r(__db) {
            @Override
            public String d() {
                final String _query = "UPDATE download_file SET type=1 WHERE id=?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteByUrl = new r(__db) {
            @Override
            public String d() {
                final String _query = "DELETE from download_file WHERE url=?";
                return _query;
            }
        };
    }

    @Override
    public void insertFiles(DownloadFileBean... fileBeans) {
        this.__db.b();
        this.__db.c();
        try {
            // If the adapter throws, for example on an aborted conflict, the call after it is
            // skipped and only the finally step runs.
            this.__insertionAdapterOfDownloadFileBean.i(fileBeans);
            this.__db.r();
        } finally {
            // This runs whether or not the insert threw, pairing with the call made before try.
            this.__db.g();
        }
    }

    @Override
    public q_2<Integer> insertFile(DownloadFileBean fileBeans) {
        return q_2.c(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                int _total = 0;
                __db.c();
                try {
                    // The bean goes through the UPDATE adapter keyed on id, not the INSERT one. A
                    // bean whose id has no row therefore changes nothing in the table.
                    _total +=__updateAdapterOfDownloadFileBean.h(fileBeans);
                    __db.r();
                    return _total;
                } finally {
                    __db.g();
                }
            }
        });
    }

    @Override
    public q_2<DownloadFileBean> getFileById(long id) {
        final String _sql = "SELECT * FROM download_file WHERE id=?";
        final n_2 _statement = n_2.d(_sql, 1);
        int _argIndex = 1;
        // The id is bound now, when the method is called, not each time the returned value is
        // used.
        _statement.bindLong(_argIndex, id);
        return o.a(new Callable<DownloadFileBean>() {
            @Override
            public DownloadFileBean call() throws Exception {
                final Cursor _cursor = d.x.u.c.c(__db, _statement, false, null);
                try {
                    // Columns are looked up by name, so the physical column order behind SELECT *
                    // does not matter.
                    final int _cursorIndexOfId = d.x.u.b.b(_cursor, "id");
                    final int _cursorIndexOfFileUrl = d.x.u.b.b(_cursor, "fileUrl");
                    final int _cursorIndexOfSourceUrl = d.x.u.b.b(_cursor, "sourceUrl");
                    final int _cursorIndexOfSize = d.x.u.b.b(_cursor, "size");
                    final int _cursorIndexOfType = d.x.u.b.b(_cursor, "type");
                    final int _cursorIndexOfVideoLength = d.x.u.b.b(_cursor, "videoLength");
                    final int _cursorIndexOfNewFile = d.x.u.b.b(_cursor, "newFile");
                    final int _cursorIndexOfFileFirstLine = d.x.u.b.b(_cursor, "fileFirstLine");
                    final int _cursorIndexOfFileFirstLintInt = d.x.u.b.b(_cursor, "fileFirstLintInt");
                    final int _cursorIndexOfVideoType = d.x.u.b.b(_cursor, "videoType");
                    final int _cursorIndexOfConverImg = d.x.u.b.b(_cursor, "converImg");
                    final int _cursorIndexOfUrl = d.x.u.b.b(_cursor, "url");
                    final int _cursorIndexOfTitle = d.x.u.b.b(_cursor, "title");
                    final int _cursorIndexOfTimestamp = d.x.u.b.b(_cursor, "timestamp");
                    final int _cursorIndexOfIsComplete = d.x.u.b.b(_cursor, "isComplete");
                    final int _cursorIndexOfProgress = d.x.u.b.b(_cursor, "progress");
                    final DownloadFileBean _result;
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
                        // Only these six columns go through the constructor, in the order
                        // converImg, url, title, timestamp, isComplete, progress; the other ten
                        // are set afterwards. A new column has to be added to one of the two
                        // paths, or reads will leave it at the bean's default.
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
                    // A missing row is reported by throwing rather than by returning null. For
                    // example, asking for an id with no row fails with a message that carries the
                    // query text.
                    if(_result == null) {
                      throw new d.x.b("Query returned empty result set: " + _statement.a());
                    }
                    return _result;
                } finally {
                    // Closing in finally releases the cursor even when mapping a row throws.
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                _statement.g();
            }
        });
    }

    @Override
    public q_2<Integer> countFiles() {
        // COUNT always yields exactly one non-null row, so no matching rows gives 0 rather than
        // the empty-result exception below. COUNT(newFile) equals COUNT(*) here, because the WHERE
        // already requires newFile=1.
        final String _sql = "SELECT COUNT(newFile) FROM download_file WHERE newFile=1 AND isComplete=1";
        final n_2 _statement = n_2.d(_sql, 0);
        return o.a(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final Cursor _cursor = d.x.u.c.c(__db, _statement, false, null);
                try {
                    final Integer _result;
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
                      throw new d.x.b("Query returned empty result set: " + _statement.a());
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                _statement.g();
            }
        });
    }

    @Override
    public q_2<List<DownloadFileBean>> getFilesByStatus(int type) {
        // Only rows with isComplete=1 and the given type are returned, newest timestamp first. No
        // match gives an empty list, not an exception.
        final String _sql = "SELECT * FROM download_file WHERE isComplete=1 AND type=? ORDER BY timestamp DESC";
        final n_2 _statement = n_2.d(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, type);
        return o.a(new Callable<List<DownloadFileBean>>() {
            @Override
            public List<DownloadFileBean> call() throws Exception {
                final Cursor _cursor = d.x.u.c.c(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = d.x.u.b.b(_cursor, "id");
                    final int _cursorIndexOfFileUrl = d.x.u.b.b(_cursor, "fileUrl");
                    final int _cursorIndexOfSourceUrl = d.x.u.b.b(_cursor, "sourceUrl");
                    final int _cursorIndexOfSize = d.x.u.b.b(_cursor, "size");
                    final int _cursorIndexOfType = d.x.u.b.b(_cursor, "type");
                    final int _cursorIndexOfVideoLength = d.x.u.b.b(_cursor, "videoLength");
                    final int _cursorIndexOfNewFile = d.x.u.b.b(_cursor, "newFile");
                    final int _cursorIndexOfFileFirstLine = d.x.u.b.b(_cursor, "fileFirstLine");
                    final int _cursorIndexOfFileFirstLintInt = d.x.u.b.b(_cursor, "fileFirstLintInt");
                    final int _cursorIndexOfVideoType = d.x.u.b.b(_cursor, "videoType");
                    final int _cursorIndexOfConverImg = d.x.u.b.b(_cursor, "converImg");
                    final int _cursorIndexOfUrl = d.x.u.b.b(_cursor, "url");
                    final int _cursorIndexOfTitle = d.x.u.b.b(_cursor, "title");
                    final int _cursorIndexOfTimestamp = d.x.u.b.b(_cursor, "timestamp");
                    final int _cursorIndexOfIsComplete = d.x.u.b.b(_cursor, "isComplete");
                    final int _cursorIndexOfProgress = d.x.u.b.b(_cursor, "progress");
                    // The list is presized to the row count. It is empty, never null, when nothing
                    // matches.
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
                _statement.g();
            }
        });
    }

    /**
     * The row is kept: its type is set to 2 for this id. A completed row will then show up in
     * getFilesByStatus(2).
     */
    @Override
    public void deleteFile(long id) {
        this.__db.b();
        final d.z.a.f_2 _stmt = this.__preparedStmtOfUpdateType.a();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        this.__db.c();
        try {
            _stmt.executeUpdateDelete();
            this.__db.r();
        } finally {
            this.__db.g();
            // The statement is handed back after the finally step above, whether or not the update
            // threw.
            this.__preparedStmtOfUpdateType.f(_stmt);
        }
    }

    @Override
    public q_2<List<DownloadFileBean>> getAllFiles() {
        // Only rows with isComplete=1 are returned, newest timestamp first. No match gives an
        // empty list, not an exception.
        final String _sql = "SELECT * FROM download_file WHERE isComplete=1 ORDER BY timestamp DESC";
        final n_2 _statement = n_2.d(_sql, 0);
        return o.a(new Callable<List<DownloadFileBean>>() {
            @Override
            public List<DownloadFileBean> call() throws Exception {
                final Cursor _cursor = d.x.u.c.c(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = d.x.u.b.b(_cursor, "id");
                    final int _cursorIndexOfFileUrl = d.x.u.b.b(_cursor, "fileUrl");
                    final int _cursorIndexOfSourceUrl = d.x.u.b.b(_cursor, "sourceUrl");
                    final int _cursorIndexOfSize = d.x.u.b.b(_cursor, "size");
                    final int _cursorIndexOfType = d.x.u.b.b(_cursor, "type");
                    final int _cursorIndexOfVideoLength = d.x.u.b.b(_cursor, "videoLength");
                    final int _cursorIndexOfNewFile = d.x.u.b.b(_cursor, "newFile");
                    final int _cursorIndexOfFileFirstLine = d.x.u.b.b(_cursor, "fileFirstLine");
                    final int _cursorIndexOfFileFirstLintInt = d.x.u.b.b(_cursor, "fileFirstLintInt");
                    final int _cursorIndexOfVideoType = d.x.u.b.b(_cursor, "videoType");
                    final int _cursorIndexOfConverImg = d.x.u.b.b(_cursor, "converImg");
                    final int _cursorIndexOfUrl = d.x.u.b.b(_cursor, "url");
                    final int _cursorIndexOfTitle = d.x.u.b.b(_cursor, "title");
                    final int _cursorIndexOfTimestamp = d.x.u.b.b(_cursor, "timestamp");
                    final int _cursorIndexOfIsComplete = d.x.u.b.b(_cursor, "isComplete");
                    final int _cursorIndexOfProgress = d.x.u.b.b(_cursor, "progress");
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
                _statement.g();
            }
        });
    }

    @Override
    public q_2<List<DownloadFileBean>> getFinishedFiles() {
        // isComplete!=1 also drops rows whose isComplete is NULL, since NULL compared with 1 is
        // never true. There is no ORDER BY, so the row order is not fixed.
        final String _sql = "SELECT * FROM download_file WHERE isComplete!=1 ";
        final n_2 _statement = n_2.d(_sql, 0);
        return o.a(new Callable<List<DownloadFileBean>>() {
            @Override
            public List<DownloadFileBean> call() throws Exception {
                final Cursor _cursor = d.x.u.c.c(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = d.x.u.b.b(_cursor, "id");
                    final int _cursorIndexOfFileUrl = d.x.u.b.b(_cursor, "fileUrl");
                    final int _cursorIndexOfSourceUrl = d.x.u.b.b(_cursor, "sourceUrl");
                    final int _cursorIndexOfSize = d.x.u.b.b(_cursor, "size");
                    final int _cursorIndexOfType = d.x.u.b.b(_cursor, "type");
                    final int _cursorIndexOfVideoLength = d.x.u.b.b(_cursor, "videoLength");
                    final int _cursorIndexOfNewFile = d.x.u.b.b(_cursor, "newFile");
                    final int _cursorIndexOfFileFirstLine = d.x.u.b.b(_cursor, "fileFirstLine");
                    final int _cursorIndexOfFileFirstLintInt = d.x.u.b.b(_cursor, "fileFirstLintInt");
                    final int _cursorIndexOfVideoType = d.x.u.b.b(_cursor, "videoType");
                    final int _cursorIndexOfConverImg = d.x.u.b.b(_cursor, "converImg");
                    final int _cursorIndexOfUrl = d.x.u.b.b(_cursor, "url");
                    final int _cursorIndexOfTitle = d.x.u.b.b(_cursor, "title");
                    final int _cursorIndexOfTimestamp = d.x.u.b.b(_cursor, "timestamp");
                    final int _cursorIndexOfIsComplete = d.x.u.b.b(_cursor, "isComplete");
                    final int _cursorIndexOfProgress = d.x.u.b.b(_cursor, "progress");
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
                _statement.g();
            }
        });
    }

    /**
     * The parameters come in a different order from the SQL placeholders. fileName is bound to
     * fileUrl (4), fileFirstLine to slot 5 and videoLength to slot 6, so reordering either list
     * without the other writes values into the wrong columns.
     */
    @Override
    public q_2<Integer> updateByUrl(String url,
            int isComplete, int progress, long size, String fileName, String videoLength,
            long timeMillis, String fileFirstLine) {
        return q_2.c(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // Here binding happens inside call, so the arguments are bound again each time the
                // callable runs.
                final d.z.a.f_2 _stmt = __preparedStmtOfUpdateInfo.a();
                int _argIndex = 1;
                _stmt.bindLong(_argIndex, isComplete);
                _argIndex = 2;
                _stmt.bindLong(_argIndex, progress);
                _argIndex = 3;
                _stmt.bindLong(_argIndex, size);
                _argIndex = 4;
                if (fileName == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, fileName);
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
                _stmt.bindLong(_argIndex, timeMillis);
                _argIndex = 8;
                // In SQL, url=? with NULL bound matches no row, so a null url updates nothing and
                // the call yields no changed rows.
                if (url == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, url);
                }
                __db.c();
                try {
                    final Integer _result = _stmt.executeUpdateDelete();
                    __db.r();
                    return _result;
                } finally {
                    __db.g();
                    // Handing the statement back in finally keeps it available to the next call
                    // even after a failed update.
                    __preparedStmtOfUpdateInfo.f(_stmt);
                }
            }
        });
    }

    @Override
    public q_2<Integer> deleteByUrl(String videoUrl) {
        return q_2.c(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // A null videoUrl matches no row and deletes nothing. A non-null one deletes every
                // row with that url, not just one.
                final d.z.a.f_2 _stmt = __preparedStmtOfDeleteByUrl.a();
                int _argIndex = 1;
                if (videoUrl == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, videoUrl);
                }
                __db.c();
                try {
                    final Integer _result = _stmt.executeUpdateDelete();
                    __db.r();
                    return _result;
                } finally {
                    __db.g();
                    __preparedStmtOfDeleteByUrl.f(_stmt);
                }
            }
        });
    }

    @Override
    public q_2<DownloadFileBean> getFileByUrl(String videoUrl) {
        // If several rows share the url, only the first cursor row is mapped, and with no ORDER BY
        // which one that is is not fixed. A null url matches no row and ends in the exception
        // below.
        final String _sql = "SELECT * FROM download_file WHERE url=?";
        final n_2 _statement = n_2.d(_sql, 1);
        int _argIndex = 1;
        if (videoUrl == null) {
            _statement.bindNull(_argIndex);
        } else {
            // The url is bound once, when the method is called; the callable only reads with the
            // already bound statement.
            _statement.bindString(_argIndex, videoUrl);
        }
        return o.a(new Callable<DownloadFileBean>() {
            @Override
            public DownloadFileBean call() throws Exception {
                final Cursor _cursor = d.x.u.c.c(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = d.x.u.b.b(_cursor, "id");
                    final int _cursorIndexOfFileUrl = d.x.u.b.b(_cursor, "fileUrl");
                    final int _cursorIndexOfSourceUrl = d.x.u.b.b(_cursor, "sourceUrl");
                    final int _cursorIndexOfSize = d.x.u.b.b(_cursor, "size");
                    final int _cursorIndexOfType = d.x.u.b.b(_cursor, "type");
                    final int _cursorIndexOfVideoLength = d.x.u.b.b(_cursor, "videoLength");
                    final int _cursorIndexOfNewFile = d.x.u.b.b(_cursor, "newFile");
                    final int _cursorIndexOfFileFirstLine = d.x.u.b.b(_cursor, "fileFirstLine");
                    final int _cursorIndexOfFileFirstLintInt = d.x.u.b.b(_cursor, "fileFirstLintInt");
                    final int _cursorIndexOfVideoType = d.x.u.b.b(_cursor, "videoType");
                    final int _cursorIndexOfConverImg = d.x.u.b.b(_cursor, "converImg");
                    final int _cursorIndexOfUrl = d.x.u.b.b(_cursor, "url");
                    final int _cursorIndexOfTitle = d.x.u.b.b(_cursor, "title");
                    final int _cursorIndexOfTimestamp = d.x.u.b.b(_cursor, "timestamp");
                    final int _cursorIndexOfIsComplete = d.x.u.b.b(_cursor, "isComplete");
                    final int _cursorIndexOfProgress = d.x.u.b.b(_cursor, "progress");
                    final DownloadFileBean _result;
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
                    // A missing url is reported by throwing rather than by returning null, so
                    // callers must handle the error instead of checking for null.
                    if(_result == null) {
                      throw new d.x.b("Query returned empty result set: " + _statement.a());
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                _statement.g();
            }
        });
    }

    /**
     * The row is kept: its type is set to 1 for this id. A completed row will then show up in
     * getFilesByStatus(1).
     */
    @Override
    public void deleteFileById(long id) {
        this.__db.b();
        final d.z.a.f_2 _stmt = this.__preparedStmtOfUpdateType_1.a();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        this.__db.c();
        try {
            _stmt.executeUpdateDelete();
            this.__db.r();
        } finally {
            this.__db.g();
            this.__preparedStmtOfUpdateType_1.f(_stmt);
        }
    }
}
