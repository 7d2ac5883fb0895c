package app.download.list

import com.melsarix.browser.free.video.downloader.entity.DownloadFileBean

import app.ui.base.RequestModel

import f.a.q_2

/**
 * Only removeFile returns nothing; the others hand back results for the caller to subscribe to.
 */
interface DownloadModel : RequestModel {

    fun removeFile(file: DownloadFileBean)

    fun getAllFiles(): q_2<List<DownloadFileBean>>

    fun deleteFile(file: DownloadFileBean): q_2<Int>

    fun getFileByUrl(url: String): q_2<DownloadFileBean>

    fun updateFile(file: DownloadFileBean): q_2<Int>
}
