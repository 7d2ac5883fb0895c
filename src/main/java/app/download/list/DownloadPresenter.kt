/*
 * Presenter for the download list, working through DownloadModel. loadFiles and deleteFile
 * subscribe to the model's Singles and answer the view on the main thread. downloadFile marks a
 * file complete on a pooled thread and can first remux it to MP4 with FFmpeg. It then writes the
 * row back by url and posts a DownloadChangedEvent on RxBus.
 */
package app.download.list

import com.melsarix.browser.free.video.downloader.entity.DownloadFileBean

import app.ads.CacheFileHelper
import app.ads.MediaUtils
import app.ads.RxBus
import app.ads.ThreadPoolManager
import app.core.ApplicationProvider
import app.model.DownloadChangedEvent
import app.time.FileUtils
import app.ui.base.BasePresenter

import io.reactivex.Single
import io.reactivex.SingleObserver

import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber

import java.io.File

class DownloadPresenter(view: DownloadView, model: DownloadModel) : BasePresenter<DownloadView, DownloadModel>(view, model) {

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onViewCreated() {
        super.onViewCreated()
    }


    /**
     * Stores the new download's row through the model.
     */
    fun insertFile(file: DownloadFileBean) {
        model.insertFile(file)
    }

    /**
     * Errors are dropped, so after a failed load the view keeps whatever it showed before.
     */
    fun loadFiles() {
        model.getAllFiles().subscribe(object : SingleObserver<List<DownloadFileBean>> {
            override fun onSuccess(t: List<DownloadFileBean>) {
                System.out.println("-------------there has " + t.size)
                view.showFiles(t)
            }

            override fun onError(e: Throwable) {

            }

            override fun onSubscribe(d: io.reactivex.disposables.Disposable) {

            }

        })
    }

    /**
     * Returns the model's Single without subscribing; nothing is read until the caller subscribes.
     */
    fun getFileByUrl(url: String): Single<DownloadFileBean> {
        return model.getFileByUrl(url)
    }

    /**
     * With deleteLocal, FileUtils.deleteRecursively runs on fileUrl first, on the calling thread,
     * before the row delete has even started.
     */
    fun deleteFile(file: DownloadFileBean, deleteLocal: Boolean) {
        if (deleteLocal) {
            FileUtils.deleteRecursively(File(file.fileUrl))
        }
        // onFileDeleted fires on success even when the emitted count is 0.
        model.deleteFile(file).subscribe(object : SingleObserver<Int> {
            override fun onSuccess(t: Int) {
                view.onFileDeleted(file)
                System.out.println("------------delete---------" + t)
            }

            override fun onError(e: Throwable) {

            }

            override fun onSubscribe(d: io.reactivex.disposables.Disposable) {

            }
        })
    }

    /**
     * The work is handed to ThreadPoolManager under the file's url, so a null url throws on the
     * caller's thread before anything runs.
     */
    fun downloadFile(file: DownloadFileBean, toMp4: Boolean) {
        ThreadPoolManager.instance.execute(file.url!!, object : Runnable {
            override fun run() {
                // These fields change in memory now but reach the database only through
                // updateFile; with conversion that happens in onFinish, or in onError without it.
                file.isComplete = 1
                file.progress = 100
                file.timestamp = System.currentTimeMillis()
                if (toMp4) {

                    val downloadDir = CacheFileHelper.getActiveDir(ApplicationProvider.getApplication())
                    // The output path is the active directory plus the title with its spaces
                    // removed; for example, the title "My Clip" gives <dir>/MyClip.mp4. A null
                    // title throws here.
                    val outPutFile = downloadDir.absolutePath + File.separator + file.title!!.replace(" ", "") + ".mp4"

                    // Audio and video streams are copied without re-encoding, and aac_adtstoasc
                    // rewrites the AAC headers into the form the MP4 container needs.
                    val commandStr = String.format("ffmpeg -i %s -acodec copy -vcodec copy -absf aac_adtstoasc %s", file.fileUrl, outPutFile)
                    // Because the command is split on single spaces, neither path may contain a
                    // space, or it would become extra arguments.
                    val commands = commandStr.split(" ").toTypedArray()
                        RxFFmpegInvoke.getInstance().runCommandRxJava(commands).subscribe(object : RxFFmpegSubscriber() {
                            override fun onError(error: String) {
                                // The stream is kept as downloaded and saved without conversion.
                                downloadFile(file, false)
                            }

                            override fun onCancel() {

                            }

                            // The source's parent directory is handed to deleteDirectoryTree while
                            // fileUrl still holds the old path, before it is switched to the MP4.
                            override fun onFinish() {
                                //删除原始文件
                                CacheFileHelper.deleteDirectoryTree(File(file.fileUrl).parentFile)
                                file.fileUrl = outPutFile
                                // Duration and fileFirstLine are read from the new MP4, which is
                                // why fileUrl is reassigned first.
                                file.videoLength = (MediaUtils.getVideoDuration(file.fileUrl!!))
                                file.fileFirstLine = (CacheFileHelper.stripMarkerToFile(file.fileUrl!!, ""))
                                // Only a successful write posts DownloadChangedEvent, and the
                                // subscription is kept in the presenter's disposables.
                                disposables.add(model.updateFile(file).subscribe(object : io.reactivex.functions.Consumer<Int> {
                                    override fun accept(integer: Int) {
                                        RxBus.post(DownloadChangedEvent())
                                    }
                                }))
                            }

                            override fun onProgress(progress: Int, progressTime: Long) {

                            }

                        })


                }else{
                    // Without conversion, the same fields are taken from the file at its original
                    // path before the row is written back by url.
                    file.videoLength = (MediaUtils.getVideoDuration(file.fileUrl!!))
                    file.fileFirstLine = (CacheFileHelper.stripMarkerToFile(file.fileUrl!!, ""))
                    disposables.add(model.updateFile(file).subscribe(object : io.reactivex.functions.Consumer<Int> {
                        override fun accept(integer: Int) {
                            RxBus.post(DownloadChangedEvent())
                        }
                    }))
                }
            }
        })

    }

}
