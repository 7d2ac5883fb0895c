/*
 * Callbacks the presenter uses to show loaded files and confirm a deletion.
 */
package app.download.list

import com.melsarix.browser.free.video.downloader.entity.DownloadFileBean

import app.ui.base.MvpView

interface DownloadView:MvpView{

    fun showFiles(files:List<DownloadFileBean>)

    fun onFileDeleted(file: DownloadFileBean)

}
