package app.browser.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.melsarix.browser.free.video.downloader.entity.LabBean

import f.a.q_2

@Dao
interface LabDao {

    @Insert
    fun insertLab(LabBean: LabBean)

    @Query("select * from labbean")
    fun getAllLabs(): q_2<List<LabBean>>

    /**
     * Room matches the row by primary key; a lab whose id is not stored changes nothing.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateLab(LabBean: LabBean)

    @Delete
    fun deleteLab(LabBean: LabBean)

    @Query("select count(*) from labbean")
    fun countLabs():q_2<Int>

    @Query("select * from labbean where id=:id")
    fun getLabById(id: Int): q_2<LabBean>

}
