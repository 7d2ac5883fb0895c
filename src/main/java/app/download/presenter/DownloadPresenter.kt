/*
 * Passes download-list actions from the view to the model and sends results back to the view. The
 * favourite toggles call the model and get nothing back. Deletion, loading and updating subscribe
 * to Singles the model returns. Loads show either the list or an empty state, and a successful
 * update posts a DownloadChangedEvent on RxBus.
 */
package app.download.presenter

import app.ads.RxBus
import app.model.DownloadChangedEvent
import app.time.FileUtils
import app.ui.base.BasePresenter
import com.melsarix.browser.free.video.downloader.entity.DownloadFileBean
import io.reactivex.SingleObserver
import java.io.File

class DownloadPresenter(view: MyFilesView, model: FileRepository) : BasePresenter<MyFilesView, FileRepository>(view, model) {

    fun addToFavourites(bean: DownloadFileBean) {
        model.addToFavourites(bean)
    }

    fun removeFromFavourites(bean: DownloadFileBean) {
        model.removeFromFavourites(bean)
    }

    /**
     * deleteLocal also removes the path in bean.fileUrl through FileUtils.deleteRecursively, which
     * is separate from the model's own deletion.
     */
    fun deleteDownload(bean: DownloadFileBean, deleteLocal: Boolean) {
        model.deleteFile(bean)
            .subscribe(object : SingleObserver<Int> {
                override fun onError(e: Throwable) {
                }

                override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                }

                override fun onSuccess(o: Int) {
                    // The count goes unused; the view removal and local deletion run only after
                    // success, never on error.
                    onDeleted(o)
                }

                fun onDeleted(count: Int) {
                    // The null check lets a late result arrive without failing when there is no
                    // view.
                    if (view != null) {
                        view.removeFile(bean)
                    }
                    if (deleteLocal) {
                        // Runs after view.removeFile, so the list changes before the disk deletion
                        // starts.
                        FileUtils.deleteRecursively(File(bean.fileUrl))
                    }
                }
            })
    }

    fun loadCompletedFiles() {
        model.loadAllFiles()
            .subscribe(object : SingleObserver<List<DownloadFileBean>> {
                override fun onError(e: Throwable) {
                    view.showEmpty()
                }

                override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                }

                override fun onSuccess(response: List<DownloadFileBean>) {
                    // A null or empty list takes the same empty-state path as onError, so the view
                    // is never given an empty list to show.
                    if (response.isNullOrEmpty() || response.size <= 0) {
                        view.showEmpty()
                    } else {
                        view.showFiles(response)
                    }
                }
            })
    }

    /**
     * Handles results the same way as loadCompletedFiles, but the model filters by the given
     * status value.
     */
    fun loadFilesByType(status: Int) {
        model.loadFilesByType(status)
            .subscribe(object : SingleObserver<List<DownloadFileBean>> {
                override fun onError(e: Throwable) {
                    view.showEmpty()
                }

                override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                }

                override fun onSuccess(response: List<DownloadFileBean>) {
                    if (response.isNullOrEmpty() || response.size <= 0) {
                        view.showEmpty()
                    } else {
                        view.showFiles(response)
                    }
                }
            })
    }

    fun updateFile(bean: DownloadFileBean) {
        // This subscription is the only one added to disposables, and its lambda handles success
        // only. The posted event tells other RxBus subscribers that download data changed.
        disposables.add(model.updateFile(bean).subscribe { _ ->
            RxBus.post(DownloadChangedEvent())
        })
    }
}
