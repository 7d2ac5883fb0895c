package app.download.list

import com.melsarix.browser.free.video.downloader.db.AppDatabase
import com.melsarix.browser.free.video.downloader.entity.DownloadFileBean

import f.a.q_2

class DownloadModelImpl : DownloadModel {

    private var fileDao = AppDatabase.getInstance().getTaskDao()
    /**
     * Calls the DAO directly on the caller's thread, unlike the other methods, which set
     * schedulers.
     */
    override fun removeFile(file: DownloadFileBean) {
        fileDao.deleteFiles(file)
    }

    override fun getAllFiles(): q_2<List<DownloadFileBean>> {
        return fileDao.getAllFile().h(f.a.d0.a.b()).d(f.a.v.b.a.a())
    }

    /**
     * Deletes by url, so every row sharing that url goes, not only this bean's id.
     */
    override fun deleteFile(file: DownloadFileBean):q_2<Int> {
        return fileDao.deleteByUrl(file.url).d(f.a.d0.a.b()).d(f.a.v.b.a.a())
    }

    override fun getFileByUrl(url: String): q_2<DownloadFileBean> {
        return fileDao.getFileByUrl(url).h(f.a.d0.a.b()).d(f.a.v.b.a.a())
    }

    override fun updateFile(file: DownloadFileBean): q_2<Int> {
        // Writes back by url, so file.url must match the stored row; columns not listed keep their
        // stored values.
        return fileDao.updateByUrl(file.getUrl(),file.isComplete(),file.getProgress(),file.getSize(),file.getFileUrl(),file.videoLength,file.timestamp,file.fileFirstLine).h(f.a.d0.a.b()).d(f.a.v.b.a.a())
    }

}
