package app.browser.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query

import com.melsarix.browser.free.video.downloader.entity.DownloadFileBean

import f.a.q_2

@Dao
interface DownloadFileDao {

    @Insert
    fun insertFile(file:DownloadFileBean): q_2<Int>

    /**
     * Single-bean lookup by url; Room returns the first matching row if several share the url.
     */
    @Query("select * from downloadfilebean where url = :url")
    fun getFileByUrl(url: String): q_2<DownloadFileBean>

    /**
     * Rows are matched by url, not id, so every row with that url gets the same values.
     */
    @Query("update downloadfilebean set complete=:complete,progress=:progress,size=:size,fileUrl=:fileUrl,videoLength=:videoLength,timestamp=:timestamp, fileFirstLine=:fileFirstLine where url=:url")
    fun updateByUrl(url: String,complete: Int,progress: Int,size: Long,fileUrl: String,videoLength: String,timestamp: Long, fileFirstLine: String): q_2<Int>

    @Delete
    fun deleteFiles(vararg  file: DownloadFileBean)

    @Query("delete from downloadfilebean where url=:url")
    fun deleteByUrl(url: String): q_2<Int>

    @Query("select * from downloadfilebean")
    fun getAllFile():q_2<List<DownloadFileBean>>

    /**
     * Identical statement to deleteFileById; both remove one row by id.
     */
    @Query("delete from downloadfilebean where id=:id")
    fun deleteFile(id: Long)

    /**
     * Only rows whose courseId is exactly -1000 count as finished here, newest installAt first.
     */
    @Query("select * from downloadfilebean where courseId = -1000 order by installAt DESC")
    fun getFinishedFiles(): q_2<List<DownloadFileBean>>

    @Query("select * from downloadfilebean where complete=:status")
    fun getFilesByStatus(status:Int):q_2<List<DownloadFileBean>>

    @Query("delete from downloadfilebean where id=:id")
    fun deleteFileById(id: Long)

    @Query("select * from downloadfilebean where id=:id")
    fun getFileById(id:Long):q_2<DownloadFileBean>

    @Query("select count(*) from downloadfilebean" )
    fun countFiles():q_2<Int>

}
