package app.download.presenter

import app.ui.base.RequestModel
import com.melsarix.browser.free.video.downloader.entity.DownloadFileBean
import f.a.q_2

interface FileRepository : RequestModel {

    fun updateFile(file: DownloadFileBean): q_2<Int>

    fun deleteFile(file: DownloadFileBean): q_2<Int>

    /**
     * Unlike updateFile and deleteFile, removeFile returns nothing, so callers get no result to
     * wait on.
     */
    fun removeFile(file: DownloadFileBean)

    fun saveFile(file: DownloadFileBean)

    fun loadAllFiles(): q_2<List<DownloadFileBean>>

    fun loadFilesByType(type: Int): q_2<List<DownloadFileBean>>
}
