package app.download.list

import com.melsarix.browser.free.video.downloader.entity.DownloadFileBean

import app.ui.base.RequestModel

import io.reactivex.Single

/**
 * Only insertFile returns nothing; the others hand back results for the caller to subscribe to.
 */
interface DownloadModel : RequestModel {

    fun insertFile(file: DownloadFileBean)

    fun getAllFiles(): Single<List<DownloadFileBean>>

    fun deleteFile(file: DownloadFileBean): Single<Int>

    fun getFileByUrl(url: String): Single<DownloadFileBean>

    fun updateFile(file: DownloadFileBean): Single<Int>
}
