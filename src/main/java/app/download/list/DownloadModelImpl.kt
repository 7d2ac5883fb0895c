/*
 * Implements DownloadModel on top of a DAO from the shared AppDatabase. Every method returning a
 * Single runs its query on the io scheduler and delivers the result on the Android main thread, so
 * callers may touch views in their callbacks.
 */
package app.download.list

import com.melsarix.browser.free.video.downloader.db.AppDatabase
import com.melsarix.browser.free.video.downloader.entity.DownloadFileBean

import io.reactivex.Single

class DownloadModelImpl : DownloadModel {

    private var fileDao = AppDatabase.getInstance().getTaskDao()
    /**
     * The insert runs synchronously on whichever thread calls it, with no scheduler switch.
     */
    override fun insertFile(file: DownloadFileBean) {
        fileDao.insertFiles(file)
    }

    override fun getAllFiles(): Single<List<DownloadFileBean>> {
        return fileDao.getAllFile().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
    }

    /**
     * Deletes by url, not by id, so every row sharing the file's url is removed.
     */
    override fun deleteFile(file: DownloadFileBean):Single<Int> {
        return fileDao.deleteByUrl(file.url).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
    }

    override fun getFileByUrl(url: String): Single<DownloadFileBean> {
        return fileDao.getFileByUrl(url).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
    }

    /**
     * Writes back by url only the fields passed here; every other column keeps its stored value.
     */
    override fun updateFile(file: DownloadFileBean): Single<Int> {
        return fileDao.updateByUrl(file.url,file.isComplete,file.progress,file.size,file.fileUrl,file.videoLength,file.timestamp,file.fileFirstLine).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
    }

}
