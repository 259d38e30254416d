/*
 * Keeps downloaded measurements and measurements still waiting to be sent in two separate tables.
 * The main list is replaced as a whole, while unsent rows are removed either per device or per
 * given row. listenMeasurementList emits the whole table, newest first, on each change.
 */
package tools.mitra.mobile.sdk.data.storage.room.donation

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow
import tools.mitra.mobile.sdk.data.storage.room.donation.entities.MeasurementEntity
import tools.mitra.mobile.sdk.data.storage.room.donation.entities.UnsentMeasurementEntity

@Dao
abstract class MeasurementDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertMeasurements(measurements: List<MeasurementEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertUnsentMeasurements(measurements: List<UnsentMeasurementEntity>)

    /**
     * Replaces every stored measurement with the given list.
     */
    @Transaction
    open suspend fun updateMeasurementList(measurements: List<MeasurementEntity>) {
        // Clears the measurements of every device, not only those of devices in the new list. Both
        // steps run in one transaction.
        clearMeasurements()
        insertMeasurements(measurements)
    }

    @Query("SELECT * FROM unsent_measurement")
    abstract suspend fun getUnsentMeasurements(): List<UnsentMeasurementEntity>

    /**
     * Returns newest first, capped at count rows. For example, count 0 gives an empty list, and a
     * negative count gives every row, since SQLite treats a negative LIMIT as no limit.
     */
    @Query("SELECT * FROM measurement WHERE device_id = :deviceId ORDER BY measurement_timestamp DESC LIMIT :count")
    abstract suspend fun getMeasurements(deviceId: String, count: Int): List<MeasurementEntity>

    @Query("SELECT * FROM measurement ORDER BY measurement_timestamp DESC")
    abstract fun listenMeasurementList(): Flow<List<MeasurementEntity>>

    /**
     * Removes all of one device's unsent rows, including any added after they were read.
     */
    @Query("DELETE FROM unsent_measurement WHERE device_id = :deviceId")
    abstract suspend fun clearUnsentMeasurements(deviceId: String)

    /**
     * Removes only the given rows, matched by primary key, so rows stored after a read stay.
     */
    @Delete
    abstract suspend fun deleteUnsentMeasurements(measurements: List<UnsentMeasurementEntity>)

    @Query("DELETE FROM measurement")
    abstract suspend fun clearMeasurements()
}
