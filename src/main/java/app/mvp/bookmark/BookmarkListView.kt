/*
 * BookmarkPresenter calls showBookmarks with a non-empty list, and showEmpty for no rows or a
 * failed load.
 */
package app.mvp.bookmark

import com.melsarix.browser.free.video.downloader.entity.BookmarkBean

import app.ui.base.MvpView

interface BookmarkListView : MvpView {

    fun showBookmarks(bookmarks: List<BookmarkBean>)

    fun showEmpty()

}
