/*
 * Builds and maintains the app's four-table SQLite schema through Room. createOpenHelper wires a
 * RoomOpenHelper delegate that creates, drops, validates and opens the database at schema version
 * 4. createInvalidationTracker names the same four tables for change observation. clearAllTables
 * empties every table inside one transaction and then compacts the file. The three DAO getters
 * build their implementations lazily under this instance's monitor, so each DAO is created at most
 * once per database object.
 */
package com.melsarix.browser.free.video.downloader.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.browser.dao.BookmarkDao;
import app.browser.dao.BookmarkHistoryDaoImpl;
import app.browser.dao.DownloadFileDao;
import app.browser.dao.DownloadFileDaoImpl;
import app.browser.dao.LabDao;
import app.browser.dao.LabDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Cached DAO instances stay null until their getter first runs. They are volatile so the
     * unsynchronized null check in each getter sees a fully built object published by another
     * thread.
     */
    public volatile BookmarkDao _bookmarkHistoryDao;
    public volatile DownloadFileDao _taskDao;
    public volatile LabDao _labDao;

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // The tracker has no FTS shadow tables or views to map, hence the two empty maps.
        HashMap<String, String> shadowTables = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        // These names must match the tables built in createAllTables, because the tracker only
        // reports changes in the tables listed here.
        return new InvalidationTracker(this, shadowTables, viewTables, "history_record", "download_file", "bookmark", "lab_info");
    }

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Room compares version 4 with the file's stored user_version to decide whether to create,
        // migrate or simply open the database.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
            @Override
            public void createAllTables(SupportSQLiteDatabase database) {
                database.execSQL("CREATE TABLE IF NOT EXISTS `history_record` (`bookmark` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `websiteImg` TEXT NOT NULL, `url` TEXT NOT NULL, `title` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `isLike` INTEGER NOT NULL)");
                database.execSQL("CREATE TABLE IF NOT EXISTS `download_file` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fileUrl` TEXT NOT NULL, `sourceUrl` TEXT NOT NULL, `size` INTEGER NOT NULL, `type` INTEGER NOT NULL, `videoLength` TEXT NOT NULL, `newFile` INTEGER NOT NULL, `fileFirstLine` TEXT NOT NULL, `fileFirstLintInt` INTEGER NOT NULL, `videoType` TEXT NOT NULL, `converImg` TEXT NOT NULL, `url` TEXT NOT NULL, `title` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `isComplete` INTEGER NOT NULL, `progress` INTEGER NOT NULL)");
                database.execSQL("CREATE TABLE IF NOT EXISTS `bookmark` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `url` TEXT NOT NULL, `iconUrl` TEXT NOT NULL, `timestamp` INTEGER NOT NULL)");
                database.execSQL("CREATE TABLE IF NOT EXISTS `lab_info` (`iconUrl` TEXT NOT NULL, `url` TEXT NOT NULL, `title` TEXT NOT NULL, `position` INTEGER NOT NULL, `curPosition` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                // room_master_table holds a single row keyed 42. Room compares its identity hash
                // on each open against the hash passed to RoomOpenHelper below, so any DDL change
                // here must change that hash in both places.
                database.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                database.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'dee13dcd7b4e417e183c141e2f1a21c3')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase database) {
                // Destructive migration drops all four tables and then notifies each registered
                // callback. Room then rebuilds the tables through createAllTables.
                database.execSQL("DROP TABLE IF EXISTS `history_record`");
                database.execSQL("DROP TABLE IF EXISTS `download_file`");
                database.execSQL("DROP TABLE IF EXISTS `bookmark`");
                database.execSQL("DROP TABLE IF EXISTS `lab_info`");
                // The callback list may be null. Its size is read once before the loop.
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        AppDatabase_Impl.this.mCallbacks.get(i).onDestructiveMigration(database);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase database) {
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        AppDatabase_Impl.this.mCallbacks.get(i).onCreate(database);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase database) {
                // mDatabase is set before the tracker is initialised, so the tracker and later
                // queries use this handle. User onOpen callbacks then see a database that is
                // already being tracked.
                AppDatabase_Impl.this.mDatabase = database;
                AppDatabase_Impl.this.internalInitInvalidationTracker(database);
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        AppDatabase_Impl.this.mCallbacks.get(i).onOpen(database);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase database) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase database) {
                // FTS synchronisation triggers are removed before any migration runs.
                DBUtil.dropFtsSyncTriggers(database);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase database) {
                // Each table is checked in turn. The expected TableInfo is built from these
                // columns and compared with what TableInfo.read finds on disk. Column arguments
                // are name, type affinity, not-null flag, position in the primary key (1 for id, 0
                // otherwise) and default value, and the map capacity 7 equals the column count.
                HashMap<String, TableInfo.Column> historyColumns = new HashMap<>(7);
                historyColumns.put("bookmark", new TableInfo.Column("bookmark", "INTEGER", true, 0, null, 1));
                historyColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                historyColumns.put("websiteImg", new TableInfo.Column("websiteImg", "TEXT", true, 0, null, 1));
                historyColumns.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, 1));
                historyColumns.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                historyColumns.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                historyColumns.put("isLike", new TableInfo.Column("isLike", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> historyForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> historyIndices = new HashSet<>(0);
                TableInfo expectedHistory = new TableInfo("history_record", historyColumns, historyForeignKeys, historyIndices);
                TableInfo existingHistory = TableInfo.read(database, "history_record");
                // The first mismatching table returns a failure carrying both the expected and the
                // found layout, and the later tables are not checked.
                if (!expectedHistory.equals(existingHistory)) {
                    return new RoomOpenHelper.ValidationResult(false, "history_record(com.melsarix.browser.free.video.downloader.entity.HistoryRecordsBean).\n Expected:\n" + expectedHistory + "\n Found:\n" + existingHistory);
                }
                // The sixteen entries here match the CREATE statement for download_file. Adding a
                // column needs a matching entry here, new CREATE text, a new identity hash and a
                // version bump.
                HashMap<String, TableInfo.Column> downloadColumns = new HashMap<>(16);
                downloadColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                downloadColumns.put("fileUrl", new TableInfo.Column("fileUrl", "TEXT", true, 0, null, 1));
                downloadColumns.put("sourceUrl", new TableInfo.Column("sourceUrl", "TEXT", true, 0, null, 1));
                downloadColumns.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, 1));
                downloadColumns.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
                downloadColumns.put("videoLength", new TableInfo.Column("videoLength", "TEXT", true, 0, null, 1));
                downloadColumns.put("newFile", new TableInfo.Column("newFile", "INTEGER", true, 0, null, 1));
                downloadColumns.put("fileFirstLine", new TableInfo.Column("fileFirstLine", "TEXT", true, 0, null, 1));
                downloadColumns.put("fileFirstLintInt", new TableInfo.Column("fileFirstLintInt", "INTEGER", true, 0, null, 1));
                downloadColumns.put("videoType", new TableInfo.Column("videoType", "TEXT", true, 0, null, 1));
                downloadColumns.put("converImg", new TableInfo.Column("converImg", "TEXT", true, 0, null, 1));
                downloadColumns.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, 1));
                downloadColumns.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                downloadColumns.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                downloadColumns.put("isComplete", new TableInfo.Column("isComplete", "INTEGER", true, 0, null, 1));
                downloadColumns.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> downloadForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> downloadIndices = new HashSet<>(0);
                TableInfo expectedDownload = new TableInfo("download_file", downloadColumns, downloadForeignKeys, downloadIndices);
                TableInfo existingDownload = TableInfo.read(database, "download_file");
                if (!expectedDownload.equals(existingDownload)) {
                    return new RoomOpenHelper.ValidationResult(false, "download_file(com.melsarix.browser.free.video.downloader.entity.DownloadFileBean).\n Expected:\n" + expectedDownload + "\n Found:\n" + existingDownload);
                }
                HashMap<String, TableInfo.Column> bookmarkColumns = new HashMap<>(5);
                bookmarkColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                bookmarkColumns.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                bookmarkColumns.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, 1));
                bookmarkColumns.put("iconUrl", new TableInfo.Column("iconUrl", "TEXT", true, 0, null, 1));
                bookmarkColumns.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> bookmarkForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> bookmarkIndices = new HashSet<>(0);
                TableInfo expectedBookmark = new TableInfo("bookmark", bookmarkColumns, bookmarkForeignKeys, bookmarkIndices);
                TableInfo existingBookmark = TableInfo.read(database, "bookmark");
                if (!expectedBookmark.equals(existingBookmark)) {
                    return new RoomOpenHelper.ValidationResult(false, "bookmark(com.melsarix.browser.free.video.downloader.entity.BookmarkBean).\n Expected:\n" + expectedBookmark + "\n Found:\n" + existingBookmark);
                }
                HashMap<String, TableInfo.Column> labColumns = new HashMap<>(6);
                labColumns.put("iconUrl", new TableInfo.Column("iconUrl", "TEXT", true, 0, null, 1));
                labColumns.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, 1));
                labColumns.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                labColumns.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
                labColumns.put("curPosition", new TableInfo.Column("curPosition", "INTEGER", true, 0, null, 1));
                labColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                HashSet<TableInfo.ForeignKey> labForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> labIndices = new HashSet<>(0);
                TableInfo expectedLab = new TableInfo("lab_info", labColumns, labForeignKeys, labIndices);
                TableInfo existingLab = TableInfo.read(database, "lab_info");
                if (!expectedLab.equals(existingLab)) {
                    return new RoomOpenHelper.ValidationResult(false, "lab_info(com.melsarix.browser.free.video.downloader.entity.LabBean).\n Expected:\n" + expectedLab + "\n Found:\n" + existingLab);
                }
                // This success result is reached only when all four tables match.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "dee13dcd7b4e417e183c141e2f1a21c3", "e71dab6eb6d178b9b1b488f3b5238816");
        // The RoomOpenHelper becomes the SQLite callback, so the factory's helper routes create,
        // upgrade and open events into the delegate above. The file name comes from the
        // configuration.
        SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        builder.name(configuration.name);
        builder.callback(openHelper);
        return configuration.sqliteOpenHelperFactory.create(builder.build());
    }

    @Override
    public void clearAllTables() {
        // This throws when called on the main thread, unless the configuration allows main-thread
        // queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All four deletes run in one transaction, so a failure partway leaves every table
            // untouched.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `history_record`");
            _db.execSQL("DELETE FROM `download_file`");
            _db.execSQL("DELETE FROM `bookmark`");
            _db.execSQL("DELETE FROM `lab_info`");
            super.setTransactionSuccessful();
        } finally {
            // endTransaction runs even after a failed delete, and rolls back unless
            // setTransactionSuccessful was reached.
            super.endTransaction();
            // A FULL checkpoint copies the write-ahead log into the main database file before
            // compaction, and the cursor it opens is closed at once.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite rejects VACUUM inside a transaction. If the caller already held an outer
            // transaction, endTransaction above only closed the nested level and inTransaction
            // stays true, so compaction is skipped.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public DownloadFileDao getTaskDao() {
        DownloadFileDao downloadFileDao;
        // This is double-checked locking. The first read is lock-free for the common cached case,
        // and the second check inside the lock stops two threads that both saw null from building
        // two instances.
        if (this._taskDao != null) {
            return this._taskDao;
        }
        // All three getters lock on this, so creating one DAO briefly blocks creation of the
        // others.
        synchronized (this) {
            if (this._taskDao == null) {
                this._taskDao = new DownloadFileDaoImpl(this);
            }
            // Copying into a local inside the block returns the instance seen under the lock
            // instead of reading the volatile field again.
            downloadFileDao = this._taskDao;
        }
        return downloadFileDao;
    }

    @Override
    public BookmarkDao getHistoryDao() {
        BookmarkDao bookmarkDao;
        // BookmarkHistoryDaoImpl is handed out as the BookmarkDao, and its single instance is kept
        // in _bookmarkHistoryDao.
        if (this._bookmarkHistoryDao != null) {
            return this._bookmarkHistoryDao;
        }
        synchronized (this) {
            // The null test is repeated under the lock because another thread may have filled the
            // field between the first check and acquiring the monitor.
            if (this._bookmarkHistoryDao == null) {
                this._bookmarkHistoryDao = new BookmarkHistoryDaoImpl(this);
            }
            bookmarkDao = this._bookmarkHistoryDao;
        }
        return bookmarkDao;
    }

    /**
     * Same lazy single-instance pattern. The LabDaoImpl it returns lives in _labDao.
     */
    @Override
    public LabDao getLabDao() {
        LabDao labDao;
        // A non-null field means an earlier call already built the DAO, so the lock is skipped
        // entirely.
        if (this._labDao != null) {
            return this._labDao;
        }
        synchronized (this) {
            if (this._labDao == null) {
                this._labDao = new LabDaoImpl(this);
            }
            // The value read inside the synchronized block is the one returned, matching the other
            // two getters.
            labDao = this._labDao;
        }
        return labDao;
    }
}
