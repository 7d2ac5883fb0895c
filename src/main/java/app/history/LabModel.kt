/*
 * Declares the operations a lab screen's presenter can request: loading home recommendations and
 * analyzer rules, and reading or writing history records, bookmarks and lab rows. Queries and
 * counted updates come back as RxJava Singles. The insert, update and save methods without a
 * return value give the caller nothing to observe or wait on.
 */
package app.history

import app.ui.base.RequestModel
import com.melsarix.browser.free.video.downloader.entity.AnalyzerRuleBean
import com.melsarix.browser.free.video.downloader.entity.BookmarkBean
import com.melsarix.browser.free.video.downloader.entity.HistoryRecordsBean
import com.melsarix.browser.free.video.downloader.entity.HomeRecommentBean
import com.melsarix.browser.free.video.downloader.entity.LabBean
import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.Response

interface LabModel : RequestModel {
    /**
     * Both network-style loaders return nullable Observables, so callers must check for null
     * before subscribing.
     */
    fun loadRecommendations(): Observable<List<HomeRecommentBean>>?
    fun queryHistoryByTitle(title: String): Single<HistoryRecordsBean>
    fun queryBookmarkByUrl(url: String): Single<BookmarkBean>
    fun updateHistory(bean: HistoryRecordsBean): Single<Int>
    fun deleteBookmarkByUrl(url: String): Single<Int>
    fun insertBookmark(bean: BookmarkBean)
    fun updateBookmark(bean: BookmarkBean)
    fun insertHistory(bean: HistoryRecordsBean)
    fun queryLabByPosition(position: Int): Single<LabBean>
    fun queryAllHistory(): Single<MutableList<HistoryRecordsBean>>
    fun updateLab(bean: LabBean)
    fun loadAnalyzerRule(url: String): Observable<Response<AnalyzerRuleBean>>?
    fun saveBookmark(title: String, img: String, url: String)
}
