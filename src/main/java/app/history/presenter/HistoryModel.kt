/*
 * Implements BookmarkModel by handing each call straight to the BookmarkDao that the app database
 * exposes as its history DAO. The two Single-returning methods chain observeOn twice. Only the
 * last observeOn decides where results arrive, so subscribers receive them on the Android main
 * thread. Bookmark insertion passes the bean through and returns nothing to the caller.
 */
package app.history.presenter

import app.browser.dao.BookmarkDao
import app.ui.base.SignedFormRequest
import com.melsarix.browser.free.video.downloader.db.AppDatabase
import com.melsarix.browser.free.video.downloader.entity.BookmarkBean
import com.melsarix.browser.free.video.downloader.entity.HistoryRecordsBean
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HistoryModel : SignedFormRequest(), BookmarkModel {
    private val dao: BookmarkDao = AppDatabase.getDatabase().getHistoryDao()

    override fun deleteBookmarkByUrl(url: String): Single<Int> {
        return dao.deleteBookmarkByUrl(url)
            .observeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun updateHistory(bean: HistoryRecordsBean): Single<Int> {
        return dao.updateHistory(bean)
            .observeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun insertBookmark(bean: BookmarkBean) {
        dao.insertBookmark(bean)
    }
}
