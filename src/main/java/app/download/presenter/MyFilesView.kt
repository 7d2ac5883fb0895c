/*
 * Callbacks the download presenter uses to show, empty or shrink a file list.
 */
package app.download.presenter

import app.ui.base.MvpView
import com.melsarix.browser.free.video.downloader.entity.DownloadFileBean

interface MyFilesView : MvpView {

    fun showFiles(files: List<DownloadFileBean>)

    fun showEmpty()

    fun removeFile(bean: DownloadFileBean)
}
