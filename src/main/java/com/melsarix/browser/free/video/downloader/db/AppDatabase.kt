/*
 * Holds one cached Room database in downloader.db and exposes its three DAOs; it needs
 * SnapApplication.onCreate to have run, since the builder uses its context.
 */
package com.melsarix.browser.free.video.downloader.db

import androidx.room.Room
import androidx.room.RoomDatabase
import app.browser.dao.BookmarkDao
import app.browser.dao.DownloadFileDao
import app.browser.dao.LabDao
import com.melsarix.browser.free.video.downloader.core.SnapApplication

abstract class AppDatabase : RoomDatabase() {

    abstract fun getTaskDao(): DownloadFileDao

    abstract fun getHistoryDao(): BookmarkDao

    abstract fun getLabDao(): LabDao

    companion object{

        private var instance: AppDatabase? = null

        fun getInstance(): AppDatabase = getDatabase()

        fun getDatabase() : AppDatabase {
            return if (instance == null) {
                // Built on the first call only and then cached; main-thread queries are allowed,
                // and a version change without a migration recreates the tables, discarding stored
                // rows.
                val builder = Room.databaseBuilder(SnapApplication.getApplication().applicationContext, AppDatabase::class.java, "downloader.db")
                builder.allowMainThreadQueries()
                builder.fallbackToDestructiveMigration()
                instance = builder.build()
                 instance as AppDatabase
            }else {
                instance as AppDatabase
            }
        }

    }
}
