/*
 * Drives the history screen. It reads all history records from the BookmarkDao on an IO thread and
 * shows either the list or an empty state on the main thread, reloading after each batch deletion.
 * Bookmarking goes through the model: the bean's bookmark flag is set, the history row is updated,
 * and the bookmark table is changed to match. Loading and deleting call the DAO directly instead
 * of going through the model.
 */
package app.history.presenter

import app.browser.dao.BookmarkDao
import app.ui.base.BasePresenter
import com.melsarix.browser.free.video.downloader.db.AppDatabase
import com.melsarix.browser.free.video.downloader.entity.BookmarkBean
import com.melsarix.browser.free.video.downloader.entity.HistoryRecordsBean
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class HistoryPresenter(view: HistoryView, model: BookmarkModel) :
    BasePresenter<HistoryView, BookmarkModel>(view, model) {
    /**
     * Obtained the same way HistoryModel gets its DAO, from getHistoryDao on the shared database.
     */
    private val dao: BookmarkDao = AppDatabase.getDatabase().getHistoryDao()

    /**
     * History is reloaded every time the view is created.
     */
    override fun onViewCreated() {
        super.onViewCreated()
        loadHistory()
    }

    /**
     * The flag is set on the bean before the update, so it stays 1 in memory even if the update
     * fails. A bookmark row, stamped with the current time, is inserted only when the update
     * changed at least one row.
     */
    fun addBookmark(bean: HistoryRecordsBean) {
        bean.bookmark = 1
        model.updateHistory(bean).subscribe(object : SingleObserver<Int> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onSuccess(t: Int) {
                if (t > 0) {
                    val bookmarkBean = BookmarkBean(
                        bean.title, bean.url,
                        bean.websiteImg, System.currentTimeMillis()
                    )
                    model.insertBookmark(bookmarkBean)
                }
            }

            override fun onError(e: Throwable) {
            }
        })
    }

    /**
     * The history update and the bookmark deletion are two independent subscriptions with no
     * ordering between them. Both results and errors are discarded.
     */
    fun removeBookmark(bean: HistoryRecordsBean) {
        bean.bookmark = 0
        model.updateHistory(bean).subscribe({}, {})
        model.deleteBookmarkByUrl(bean.url).subscribe({}, {})
    }

    /**
     * A successful delete reloads the list, so the view shows only the remaining records, or the
     * empty state if none remain.
     */
    fun deleteRecords(list: List<HistoryRecordsBean>) {
        dao.deleteHistoryList(list)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<Int> {
                override fun onSubscribe(d: Disposable) {}
                override fun onSuccess(t: Int) {
                    println("-------------delete$t 条数据")
                    loadHistory()
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }
            })
    }

    /**
     * A failed query is shown the same way as an empty table.
     */
    fun loadHistory() {
        dao.getAllHistory()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<MutableList<HistoryRecordsBean>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onSuccess(t: MutableList<HistoryRecordsBean>) {
                    if (t.isEmpty()) {
                        view.showEmpty()
                    } else {
                        view.showHistory(t)
                    }
                }

                override fun onError(e: Throwable) {
                    view.showEmpty()
                }
            })
    }
}
