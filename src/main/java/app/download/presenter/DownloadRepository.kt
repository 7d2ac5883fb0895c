package app.download.presenter

import app.browser.dao.DownloadFileDao
import app.ui.base.SignedFormRequest
import com.melsarix.browser.free.video.downloader.db.AppDatabase
import com.melsarix.browser.free.video.downloader.entity.DownloadFileBean
import f.a.q_2

class DownloadRepository : SignedFormRequest(), FileRepository {
    /**
     * Taken from the AppDatabase singleton when the repository is built; being a var, it can be
     * replaced afterwards.
     */
    var dao: DownloadFileDao = AppDatabase.getInstance().taskDao

    override fun saveFile(bean: DownloadFileBean) {
        dao.deleteFileById(bean.id)
    }

    override fun removeFile(bean: DownloadFileBean) {
        dao.deleteFile(bean.id)
    }

    override fun updateFile(bean: DownloadFileBean): q_2<Int> {
        // Keyed by bean.url, unlike the id-based calls above, so every record sharing that url is
        // matched.
        return dao.deleteByUrl(bean.url)
    }

    override fun deleteFile(bean: DownloadFileBean): q_2<Int> {
       return dao.update(bean)
           .h(f.a.d0.a.b())
           .d(f.a.v.b.a.a())
    }

    override fun loadFilesByType(type: Int): q_2<List<DownloadFileBean>> {
        return dao.getCompleteFileByType(type)
            .h(f.a.d0.a.b())
            .d(f.a.v.b.a.a())
    }

    override fun loadAllFiles(): q_2<List<DownloadFileBean>> {
        return dao.getAllCompletedFile()
            .h(f.a.d0.a.b())
            .d(f.a.v.b.a.a())
    }

}
