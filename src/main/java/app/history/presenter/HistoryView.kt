/*
 * Declares how the history presenter shows records or an empty state.
 */
package app.history.presenter

import app.ui.base.MvpView
import com.melsarix.browser.free.video.downloader.entity.HistoryRecordsBean

interface HistoryView : MvpView {
    fun showHistory(list: MutableList<HistoryRecordsBean>)
    fun showEmpty()
}
