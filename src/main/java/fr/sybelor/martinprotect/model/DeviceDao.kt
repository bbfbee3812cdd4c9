package fr.sybelor.martinprotect.model

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query

import io.reactivex.Single

@Dao
interface DeviceDao {

    @Query("SELECT * FROM Device")
    fun getDevices(): Single<List<Device>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOrUpdate(device: Device)

    @Query("DELETE FROM Device")
    fun deleteAll()
}
