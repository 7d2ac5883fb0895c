/*
 * Room DAO for browsing-history and bookmark rows. Queries and deletes return a Single that runs
 * when subscribed and emits once. The insert methods and updateBookmark run on the calling thread
 * and return nothing.
 */
package app.browser.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import com.melsarix.browser.free.video.downloader.entity.BookmarkBean
import com.melsarix.browser.free.video.downloader.entity.HistoryRecordsBean

import io.reactivex.Single

@Dao
interface BookmarkDao {

    /**
     * Matches the row by primary key and emits how many rows changed, 0 if none matched.
     */
    @Update
    fun updateHistory(record: HistoryRecordsBean): Single<Int>

    @Query("select * from historyrecordsbean  order by timeStamp DESC")
    fun getAllHistory():Single<MutableList<HistoryRecordsBean>>

    /**
     * Looks a record up by its title; when several share the title, the first row found is
     * returned.
     */
    @Query("SELECT * FROM history_record WHERE title=(:title)")
    fun findHistoryByTitle(title:String):Single<HistoryRecordsBean>

    @Update
    fun updateBookmark(bookmark: BookmarkBean)

    /**
     * Removes every bookmark stored under that address and emits the count removed.
     */
    @Query("delete from bookmarkbean where address=:url")
    fun deleteBookmarkByUrl(url: String): Single<Int>

    /**
     * Bookmarks come newest first, like history.
     */
    @Query("SELECT * FROM bookmark ORDER BY timestamp DESC")
    fun getAllBookmarks():Single<List<BookmarkBean>>

    /**
     * With no matching row, the Single ends in an error rather than emitting null.
     */
    @Query("select * from bookmarkbean where address=:url")
    fun getBookmarkByUrl(url: String): Single<BookmarkBean>

    /**
     * Rows are matched by primary key, so the count emitted can be smaller than the list size.
     */
    @Delete
    fun deleteHistoryList(records: List<HistoryRecordsBean>): Single<Int>

    @Insert
    fun insertHistory(vararg records: HistoryRecordsBean)

    @Delete
    fun deleteBookmarkList(bookmarks: List<BookmarkBean>): Single<Int>

    @Insert
    fun insertBookmark(vararg bookmarks: BookmarkBean)

}
