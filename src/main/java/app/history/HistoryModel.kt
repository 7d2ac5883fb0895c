/*
 * Implements LabModel over the DAOs from AppDatabase and the network api inherited from
 * SignedFormRequest. Database queries return Singles that deliver results on the Android main
 * thread. Inserts and updates of bookmarks, history inserts and lab updates call the DAO directly
 * and return nothing. The two network loaders return null when api is null, so callers use safe
 * calls.
 */
package app.history

import com.melsarix.browser.free.video.downloader.db.AppDatabase
import com.melsarix.browser.free.video.downloader.entity.AnalyzerRuleBean
import com.melsarix.browser.free.video.downloader.entity.BookmarkBean
import com.melsarix.browser.free.video.downloader.entity.HistoryRecordsBean
import com.melsarix.browser.free.video.downloader.entity.HomeRecommentBean
import com.melsarix.browser.free.video.downloader.entity.LabBean

import app.ads.SchedulerTransformers
import app.ui.base.SignedFormRequest

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import retrofit2.Response

internal class HistoryModel : SignedFormRequest(), LabModel {
    /**
     * Holds the history DAO; lab methods fetch their own DAO from AppDatabase on each call.
     */
    private var dao = AppDatabase.getInstance().getHistoryDao()
    override fun queryAllHistory(): Single<MutableList<HistoryRecordsBean>> {
        return dao.getAllHistory()
            .observeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun queryHistoryByTitle(title: String): Single<HistoryRecordsBean> {
        return dao.findHistoryByTitle(title)
            .observeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun deleteBookmarkByUrl(url: String): Single<Int> {
        return dao.deleteBookmarkByUrl(url)
            .observeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Only this query sets subscribeOn(io); the other queries change only the thread their results
     * are observed on.
     */
    override fun queryLabByPosition(position: Int): Single<LabBean> {
        return AppDatabase.getInstance().getLabDao().findLabByPosition(position)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun updateLab(bean: LabBean) {
        AppDatabase.getInstance().getLabDao().updateLab(bean)
    }

    override fun queryBookmarkByUrl(url: String): Single<BookmarkBean> {
        return dao.getBookmarkByUrl(url)
            .observeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun updateHistory(historyRecordsBean: HistoryRecordsBean): Single<Int> {
        // No observeOn is applied, so the result arrives on whatever thread the DAO's Single emits
        // on.
        return dao.updateHistory(historyRecordsBean)
    }

    override fun insertHistory(historyRecordsBean: HistoryRecordsBean) {
        dao.insertHistory(historyRecordsBean)
    }

    override fun insertBookmark(bookmarkBean: BookmarkBean) {
        dao.insertBookmark(bookmarkBean)
    }

    override fun updateBookmark(bookmarkBean: BookmarkBean) {
        dao.updateBookmark(bookmarkBean)
    }

    override fun saveBookmark(title: String, img: String, url: String) {
        // BookmarkBean takes url before the image, the reverse of this method's parameter order;
        // the timestamp is the current time.
        dao.insertBookmark(BookmarkBean(title, url, img, System.currentTimeMillis()))
    }

    override fun loadAnalyzerRule(url: String): Observable<Response<AnalyzerRuleBean>>? {
        // A fresh SignedFormRequest builds the form with the single param url; with api null, no
        // request is made and null is returned.
        val builder = SignedFormRequest().Builder()
        builder.addParam("url", url)
        return api?.getAnalyzerRule(builder.build())?.compose(SchedulerTransformers.getIoMainTransformer())
    }

    override fun loadRecommendations(): Observable<List<HomeRecommentBean>>? {
        return api?.getHomeList()?.compose(SchedulerTransformers.getIoMainTransformer())
    }


}
