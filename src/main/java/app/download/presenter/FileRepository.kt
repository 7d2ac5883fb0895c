package app.download.presenter

import app.ui.base.RequestModel
import com.melsarix.browser.free.video.downloader.entity.DownloadFileBean
import io.reactivex.Single

interface FileRepository : RequestModel {

    fun updateFile(file: DownloadFileBean): Single<Int>

    fun deleteFile(file: DownloadFileBean): Single<Int>

    /**
     * Unlike updateFile and deleteFile, removeFile returns nothing, so callers get no result to
     * wait on.
     */
    fun removeFile(file: DownloadFileBean)

    fun saveFile(file: DownloadFileBean)

    fun loadAllFiles(): Single<List<DownloadFileBean>>

    fun loadFilesByType(type: Int): Single<List<DownloadFileBean>>
}
