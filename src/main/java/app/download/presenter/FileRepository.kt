package app.download.presenter

import app.ui.base.RequestModel
import com.melsarix.browser.free.video.downloader.entity.DownloadFileBean
import io.reactivex.Single

interface FileRepository : RequestModel {

    fun deleteFile(file: DownloadFileBean): Single<Int>

    fun updateFile(file: DownloadFileBean): Single<Int>

    /**
     * Unlike updateFile and deleteFile, addToFavourites returns nothing, so callers get no result to
     * wait on.
     */
    fun addToFavourites(file: DownloadFileBean)

    fun removeFromFavourites(file: DownloadFileBean)

    fun loadAllFiles(): Single<List<DownloadFileBean>>

    fun loadFilesByType(type: Int): Single<List<DownloadFileBean>>
}
