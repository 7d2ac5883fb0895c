/*
 * Declares history and bookmark writes for the history presenter: deletion and update report row
 * counts as Singles, and insertion returns nothing.
 */
package app.history.presenter

import app.ui.base.RequestModel
import com.melsarix.browser.free.video.downloader.entity.BookmarkBean
import com.melsarix.browser.free.video.downloader.entity.HistoryRecordsBean
import io.reactivex.Single

interface BookmarkModel : RequestModel {
    fun deleteBookmarkByUrl(url: String): Single<Int>
    fun updateHistory(bean: HistoryRecordsBean): Single<Int>
    fun insertBookmark(bean: BookmarkBean)
}
