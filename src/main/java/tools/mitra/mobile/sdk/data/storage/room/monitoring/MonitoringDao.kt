/*
 * Gives Room access to the mitra_monitoring table: rows are inserted one at a time, replacing any
 * row with the same id, read back all at once, and pruned by time.
 */
package tools.mitra.mobile.sdk.data.storage.room.monitoring

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import tools.mitra.mobile.sdk.data.storage.room.monitoring.entity.MonitoringEntity

@Dao
abstract class MonitoringDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertRecord(entity: MonitoringEntity)

    @Query("SELECT * FROM mitra_monitoring")
    abstract suspend fun getRecords(): List<MonitoringEntity>

    /**
     * The comparison is strict: with requiredTime 1000, a row at time 999 is deleted and a row at
     * time 1000 is kept.
     */
    @Query("DELETE FROM mitra_monitoring WHERE time < :requiredTime")
    abstract suspend fun dropOldRecords(requiredTime: Long)
}
