package app.mvp.bookmark

import app.browser.dao.BookmarkDao
import app.ui.base.BasePresenter
import com.melsarix.browser.free.video.downloader.db.AppDatabase
import com.melsarix.browser.free.video.downloader.entity.BookmarkBean

import f.a.s

class BookmarkPresenter(view: BookmarkListView, model: BookmarkView) : BasePresenter<BookmarkListView, BookmarkView>(view, model) {

    /**
     * getHistoryDao returns a BookmarkDao, which holds both history and bookmark queries.
     */
    private var bookmarkDao: BookmarkDao = AppDatabase.getInstance().getHistoryDao()

     /**
      * Every title application triggers a fresh load of all bookmarks.
      */
     override fun applyTitle() {
        super.applyTitle()
        loadBookmarks()
    }

    fun deleteBookmarks(bookmarks:List<BookmarkBean>){

        // The list reloads only after the delete succeeds; on error the shown list stays
        // unchanged.
        bookmarkDao.deleteBookmarkList(bookmarks).h(f.a.d0.a.b()).d(f.a.v.b.a.a()).a(object:s<Int>{
            override fun onSuccess(t: Int) {
                System.out.println("-------------delete" + t + " 条数据")
                loadBookmarks()
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
            }

            override fun onSubscribe(d: f.a.w.b) {

            }
        })
    }

    fun loadBookmarks() {
        bookmarkDao.getAllBookmarks().h(f.a.d0.a.b()).d(f.a.v.b.a.a()).a(object:s<List<BookmarkBean>>{
            override fun onSuccess(t: List<BookmarkBean>) {
                if (t.isEmpty()){
                    view.showEmpty()
                }else{
                    view.showBookmarks(t)
                }
            }

            // A failed load shows the same empty state as having no bookmarks.
            override fun onError(e: Throwable) {
                view.showEmpty()
            }

            override fun onSubscribe(d: f.a.w.b) {

            }
        })
    }

}
