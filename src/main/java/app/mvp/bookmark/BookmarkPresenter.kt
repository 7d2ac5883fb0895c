/*
 * Presenter for the bookmark list that reads and deletes through BookmarkDao directly. Each query
 * runs on the io scheduler and answers the view on the main thread. A successful delete is
 * followed by a full reload, so the screen shows what the table holds after the change.
 */
package app.mvp.bookmark

import app.browser.dao.BookmarkDao
import app.ui.base.BasePresenter
import com.melsarix.browser.free.video.downloader.db.AppDatabase
import com.melsarix.browser.free.video.downloader.entity.BookmarkBean

import io.reactivex.SingleObserver

class BookmarkPresenter(view: BookmarkListView, model: BookmarkListModel) : BasePresenter<BookmarkListView, BookmarkListModel>(view, model) {

    /**
     * Fetched once per presenter from the shared AppDatabase.
     */
    private var bookmarkDao: BookmarkDao = AppDatabase.getInstance().getHistoryDao()

     /**
      * Every time the view is created, all bookmarks are loaded afresh.
      */
     override fun onViewCreated() {
        super.onViewCreated()
        loadBookmarks()
    }

    /**
     * Rows are matched by primary key. The reload runs even when none were removed, and a failed
     * delete only prints its stack trace.
     */
    fun deleteBookmarks(bookmarks:List<BookmarkBean>){

        bookmarkDao.deleteBookmarkList(bookmarks).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(object : SingleObserver<Int>{
            override fun onSuccess(t: Int) {
                System.out.println("-------------delete" + t + " 条数据")
                loadBookmarks()
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
            }

            override fun onSubscribe(d: io.reactivex.disposables.Disposable) {

            }
        })
    }

    /**
     * An empty table and a failed query both end in showEmpty, so the view cannot tell them apart.
     */
    fun loadBookmarks() {
        bookmarkDao.getAllBookmarks().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(object : SingleObserver<List<BookmarkBean>>{
            override fun onSuccess(t: List<BookmarkBean>) {
                if (t.isEmpty()){
                    view.showEmpty()
                }else{
                    view.showBookmarks(t)
                }
            }

            override fun onError(e: Throwable) {
                view.showEmpty()
            }

            override fun onSubscribe(d: io.reactivex.disposables.Disposable) {

            }
        })
    }

}
