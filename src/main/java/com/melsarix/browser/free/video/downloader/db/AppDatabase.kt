package com.melsarix.browser.free.video.downloader.db

import com.melsarix.browser.free.video.downloader.core.SnapApplication
import d.x.j_2
import d.x.k_2

abstract class AppDatabase : k_2() {

    abstract fun getTaskDao(): DownloadFileDao

    abstract fun getHistoryDao(): BookmarkDao

    abstract fun getBookmarkDao(): LabDao


    companion object{

        private var instance: AppDatabase? = null

        /**
         * Builds the database on first call and reuses the cached instance after, so
         * SnapApplication.onCreate must have run.
         */
        fun getDatabase() : AppDatabase {
            return if (instance == null) {
                // Renaming the file would open a separate, empty database.
                val builder = j_2.a(SnapApplication.getApplication().applicationContext, AppDatabase::class.java, "downloader.db")
                builder.c()
                builder.e()
                instance = builder.d() as AppDatabase
                 instance as AppDatabase
            }else {
                instance as AppDatabase
            }
        }

    }
}
