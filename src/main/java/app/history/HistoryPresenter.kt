/*
 * Turns view actions into LabModel calls and reports results back through LabView. Most methods
 * subscribe to a Single or Observable from the model and branch on success or error. Several treat
 * a lookup error as "not found" and insert a new row, so saving history and bookmarks acts as an
 * upsert by title or url. Results of writes are mostly ignored. checkFileSize works outside the
 * model and issues its own OkHttp HEAD request.
 */
package app.history

import android.webkit.WebView

import com.melsarix.browser.free.video.downloader.entity.AnalyzerRuleBean
import com.melsarix.browser.free.video.downloader.entity.BookmarkBean
import com.melsarix.browser.free.video.downloader.entity.HistoryRecordsBean
import com.melsarix.browser.free.video.downloader.entity.HomeRecommentBean
import com.melsarix.browser.free.video.downloader.entity.LabBean

import app.ui.base.BasePresenter

import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import java.io.IOException
import java.util.concurrent.TimeUnit

class HistoryPresenter(view: LabView, model: LabModel) :
    BasePresenter<LabView, LabModel>(view, model) {
    /**
     * The lookup is keyed by record.title. A found row gets the current time as its timestamp and
     * is written back. When the lookup errors, record is inserted instead.
     */
    fun saveHistory(record: HistoryRecordsBean) {
        model.queryHistoryByTitle(record.title).subscribe(object : SingleObserver<HistoryRecordsBean> {
            override fun onSuccess(historyRecordsBean: HistoryRecordsBean) {
                // Changes the stored row, not record, so only its timestamp changes; no fields of
                // record are copied over.
                historyRecordsBean.timestamp = System.currentTimeMillis()
                model.updateHistory(historyRecordsBean).subscribe()
            }

            override fun onError(e: Throwable) {
                // Any error, not only a missing row, leads here, and record is inserted as passed
                // in.
                model.insertHistory(record)
            }

            override fun onSubscribe(d: Disposable) {}
        })
    }

    fun markAsBookmark(record: HistoryRecordsBean) {
        // Sets the flag on the caller's object before the update, so it stays 1 even if the update
        // fails.
        record.bookmark = 1
        model.updateHistory(record).subscribe(object : SingleObserver<Int> {
            override fun onError(e: Throwable) {}
            override fun onSubscribe(d: Disposable) {
            }

            override fun onSuccess(integer: Int) {
                // A bookmark is added only when the update changed at least one row; zero rows or
                // an error add nothing.
                if (integer > 0) {
                    val bean = BookmarkBean(
                        record.title,
                        record.url,
                        record.websiteImg,
                        System.currentTimeMillis()
                    )
                    model.insertBookmark(bean)
                }
            }
        })
    }

    /**
     * Branches on whether a bookmark with this url is found: success refreshes its timestamp and
     * hands it to updateBookmark, error goes to saveBookmark.
     */
    fun addBookmark(record: HistoryRecordsBean) {
        model.queryBookmarkByUrl(record.url).subscribe(object : SingleObserver<BookmarkBean> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onSuccess(value: BookmarkBean) {
                value.timestamp = System.currentTimeMillis()
                model.updateBookmark(value)
                view.showToast("已有书签")
            }

            override fun onError(e: Throwable) {
                view.showToast("添加成功")
                model.saveBookmark(record.title, record.websiteImg, record.url)
            }
        })
    }

    fun removeBookmark(bean: HistoryRecordsBean) {
        bean.bookmark = 0
        // Both writes are started and their results ignored; neither waits for the other.
        model.updateHistory(bean).subscribe()
        model.deleteBookmarkByUrl(bean.url).subscribe()
    }

    fun applyAnalyzerRule(webView: WebView?) {
        if (webView != null) {
            // With no WebView or no current url, nothing is requested and the view gets no call.
            webView.url?.let {
                model.loadAnalyzerRule(it)?.subscribe(object : DisposableObserver<retrofit2.Response<AnalyzerRuleBean>>() {
                    override fun onError(e: Throwable) {
                        view.showAnalyzerResult(webView, null)
                    }

                    override fun onComplete() {
                    }

                    override fun onNext(tResult: retrofit2.Response<AnalyzerRuleBean>) {
                        // An unsuccessful HTTP response shows nothing, while any error reports
                        // null to the view.
                        if (tResult.isSuccessful) {
                            view.showAnalyzerResult(webView, tResult.body())

                        }
                    }
                })
            }
        }
    }

    // Reports the Content-Length of url, or -1 when it cannot be read
    fun checkFileSize(url: String, position: Int, download: Boolean) {
        val client: OkHttpClient = OkHttpClient.Builder().connectTimeout(5, TimeUnit.SECONDS).build()
        val request: Request = Request.Builder().head().url(url).build()
        // OkHttp runs these callbacks on its own worker threads, so showFileSize is called off
        // the main thread.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Connection failures and timeouts also report -1.
                view.showFileSize(-1L, position, download)
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    try {
                        val contentLength =
                            response.header("Content-Length")
                        // A missing header throws at !! and a non-numeric one throws at toLong;
                        // both are caught and reported as -1.
                        view.showFileSize(contentLength!!.toLong(), position, download)
                    } catch (exception: Exception) {
                        view.showFileSize(-1L, position, download)
                    }
                } else
                    view.showFileSize(-1L, position, download)
                // Releases the response after the size has been reported.
                response.close()
            }
        })
    }

    fun loadHistory() {
        model.queryAllHistory().subscribe(object : SingleObserver<List<HistoryRecordsBean>> {
            override fun onSubscribe(d: Disposable) {}
            override fun onSuccess(data: List<HistoryRecordsBean>) {
                // An empty list and a failed query both end in showEmpty.
                if (data.isEmpty()) {
                    view.showEmpty()
                } else {
                    view.showHistory(data)
                }
            }

            override fun onError(e: Throwable) {
                view.showEmpty()
            }
        })
    }

    fun loadRecommendations() {
        model.loadRecommendations()?.subscribe(object : DisposableObserver<List<HomeRecommentBean>>() {
            // Errors are dropped, so the view gets no call for them.
            override fun onError(t: Throwable) {}
            override fun onComplete() {}
            override fun onNext(value: List<HomeRecommentBean>) {
                view.showRecommendations(value)
            }
        })
    }

    /**
     * Id 0 means the id is unknown: the stored lab at the same position supplies it before
     * updating. If that lookup fails, nothing is saved.
     */
    fun saveLab(bean: LabBean) {
        if (bean.id == 0L) {
            model.queryLabByPosition(bean.position).subscribe(object : SingleObserver<LabBean> {
                override fun onSubscribe(d: Disposable) {}
                override fun onSuccess(value: LabBean) {
                    // Copies only the id from the stored lab; all other fields come from bean.
                    bean.id = value.id
                    model.updateLab(bean)
                }

                override fun onError(e: Throwable) {}
            })
        } else {
            model.updateLab(bean)
        }
    }
}
