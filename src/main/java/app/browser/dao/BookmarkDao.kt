package app.browser.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query

import com.melsarix.browser.free.video.downloader.entity.BookmarkBean
import com.melsarix.browser.free.video.downloader.entity.HistoryRecordsBean

import f.a.q_2

@Dao
interface BookmarkDao {

    @Insert
    fun insertHistory(record: HistoryRecordsBean): q_2<Int>

    @Query("select * from historyrecordsbean  order by timeStamp DESC")
    fun getAllHistory():q_2<List<HistoryRecordsBean>>

    /**
     * History is newest first, so when an address was visited several times the latest visit is
     * returned.
     */
    @Query("select * from historyrecordsbean where address=:url  order by timeStamp DESC")
    fun getHistoryByUrl(url:String):q_2<HistoryRecordsBean>

    @Insert
    fun insertBookmark(bookmark: BookmarkBean)

    /**
     * Removes every bookmark with this address, including duplicates.
     */
    @Query("delete from bookmarkbean where address=:url")
    fun deleteBookmarkByUrl(url: String): q_2<Int>

    /**
     * Bookmarks come oldest first, the reverse of history order.
     */
    @Query("select * from bookmarkbean   order by timeStamp")
    fun getAllBookmarks():q_2<List<BookmarkBean>>

    @Query("select * from bookmarkbean where address=:url")
    fun getBookmarkByUrl(url: String): q_2<BookmarkBean>

    @Delete
    fun deleteHistoryList(records: List<HistoryRecordsBean>): q_2<Int>

    @Delete
    fun deleteHistory(vararg records: HistoryRecordsBean)

    @Delete
    fun deleteBookmarkList(bookmarks: List<BookmarkBean>): q_2<Int>

    @Delete
    fun deleteBookmark(vararg bookmarks: BookmarkBean)

}
