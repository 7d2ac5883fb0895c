/*
 * Room DAO over downloaded-file rows, addressed by id for the favourite updates and single
 * lookups, and by url for updates and deletes. Reads return a Single. insertFiles and the two
 * favourite updates run on the calling thread and return nothing.
 */
package app.browser.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import com.melsarix.browser.free.video.downloader.entity.DownloadFileBean

import io.reactivex.Single

@Dao
interface DownloadFileDao {

    @Update
    fun update(file:DownloadFileBean): Single<Int>

    @Query("select * from downloadfilebean where url = :url")
    fun getFileByUrl(url: String): Single<DownloadFileBean>

    /**
     * Overwrites these seven columns on every row with this url, leaving id and type as they were,
     * and emits the number of rows changed.
     */
    @Query("update downloadfilebean set complete=:complete,progress=:progress,size=:size,fileUrl=:fileUrl,videoLength=:videoLength,timestamp=:timestamp, fileFirstLine=:fileFirstLine where url=:url")
    fun updateByUrl(url: String?,complete: Int,progress: Int,size: Long,fileUrl: String?,videoLength: String?,timestamp: Long, fileFirstLine: String?): Single<Int>

    @Insert
    fun insertFiles(vararg  file: DownloadFileBean)

    /**
     * Removes all rows with this url, so duplicates are deleted together.
     */
    @Query("delete from downloadfilebean where url=:url")
    fun deleteByUrl(url: String?): Single<Int>

    @Query("SELECT * FROM download_file WHERE isComplete!=1")
    fun getAllFile():Single<List<DownloadFileBean>>

    /**
     * Keeps the row and moves it to the favourite tab (type 2).
     */
    @Query("UPDATE download_file SET type=2 WHERE id=:id")
    fun addToFavourites(id: Long)

    /**
     * The finished files, newest first.
     */
    @Query("SELECT * FROM download_file WHERE isComplete=1 ORDER BY timestamp DESC")
    fun getAllCompletedFile(): Single<List<DownloadFileBean>>

    /**
     * Same as the completed list, narrowed to one type value, for example 2 after addToFavourites
     * has run on a row.
     */
    @Query("SELECT * FROM download_file WHERE isComplete=1 AND type=:type ORDER BY timestamp DESC")
    fun getCompleteFileByType(type:Int):Single<List<DownloadFileBean>>

    @Query("UPDATE download_file SET type=1 WHERE id=:id")
    fun removeFromFavourites(id: Long)

    @Query("select * from downloadfilebean where id=:id")
    fun getFileById(id:Long):Single<DownloadFileBean>

    /**
     * Counts only rows that are both finished and still flagged newFile=1.
     */
    @Query("SELECT COUNT(newFile) FROM download_file WHERE newFile=1 AND isComplete=1")
    fun countFiles():Single<Int>

}
