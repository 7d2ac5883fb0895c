package app.browser.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import com.melsarix.browser.free.video.downloader.entity.LabBean

import io.reactivex.Single

@Dao
interface LabDao {

    @Update
    fun updateLab(labBean: LabBean)

    @Query("select * from labbean")
    fun getAllLabs(): Single<MutableList<LabBean>>

    /**
     * Adds the lab as a new row; an id of 0 lets the database assign one, which is returned.
     */
    @Insert
    fun insertLab(labBean: LabBean): Long

    @Delete
    fun deleteLab(labBean: LabBean)

    @Query("delete from lab_info")
    fun deleteAllLabs():Single<Int>

    @Query("select * from lab_info where position=:position")
    fun findLabByPosition(position: Int): Single<LabBean>


}
