/*
 * Reads and writes download records through the task DAO of the app database. Update and query
 * calls return Singles that do their work on the io scheduler and deliver on the Android main
 * thread. The favourite toggles call the DAO directly. deleteFile returns the DAO's Single with no
 * schedulers applied.
 */
package app.download.presenter

import app.browser.dao.DownloadFileDao
import app.ui.base.SignedFormRequest
import com.melsarix.browser.free.video.downloader.db.AppDatabase
import com.melsarix.browser.free.video.downloader.entity.DownloadFileBean
import io.reactivex.Single

class DownloadRepository : SignedFormRequest(), FileRepository {
    /**
     * Fetched once at construction from the AppDatabase singleton, and every method goes through
     * it.
     */
    var dao: DownloadFileDao = AppDatabase.getInstance().getTaskDao()

    override fun removeFromFavourites(bean: DownloadFileBean) {
        // Only the bean's id reaches the DAO, and its other fields are ignored.
        dao.removeFromFavourites(bean.id)
    }

    override fun addToFavourites(bean: DownloadFileBean) {
        dao.addToFavourites(bean.id)
    }

    override fun deleteFile(bean: DownloadFileBean): Single<Int> {
        // Matches records by the bean's url field, not by its id.
        return dao.deleteByUrl(bean.url)
    }

    override fun updateFile(bean: DownloadFileBean): Single<Int> {
       // subscribeOn moves the DAO write onto io, and observeOn delivers the count on the main
       // thread for the presenter's lambda.
       return dao.update(bean)
           .subscribeOn(io.reactivex.schedulers.Schedulers.io())
           .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
    }

    override fun loadFilesByType(type: Int): Single<List<DownloadFileBean>> {
        return dao.getCompleteFileByType(type)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
    }

    override fun loadAllFiles(): Single<List<DownloadFileBean>> {
        // Uses the same scheduler pairing as loadFilesByType, with no type filter.
        return dao.getAllCompletedFile()
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
    }

}
