/*
 * Declares the callbacks a presenter uses to push lab screen results to the UI: history or an
 * empty state, recommendations, an analyzer rule with its WebView, and a file size.
 */
package app.history

import android.webkit.WebView
import app.ui.base.MvpView
import com.melsarix.browser.free.video.downloader.entity.AnalyzerRuleBean
import com.melsarix.browser.free.video.downloader.entity.HistoryRecordsBean
import com.melsarix.browser.free.video.downloader.entity.HomeRecommentBean

interface LabView : MvpView {
    fun showHistory(list: List<HistoryRecordsBean>)
    fun showEmpty()
    fun showAnalyzerResult(webView: WebView, rule: AnalyzerRuleBean?)
    fun showRecommendations(list: List<HomeRecommentBean>)
    fun showFileSize(size: Long, position: Int, download: Boolean)
}
