/*
 * Maps one row of the Room table named by TABLE_NAME: a measurement keyed by its string id, with a
 * timestamp, a device id, a value kept as text and a MeasureType.
 */
package tools.mitra.mobile.sdk.data.storage.room.donation.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import tools.mitra.mobile.sdk.domain.model.measurement.MeasureType

@Entity(tableName = MeasurementEntity.TABLE_NAME)
class MeasurementEntity(
    @PrimaryKey
    @ColumnInfo(name = COLUMN_ID)
    val id: String,
    @ColumnInfo(name = COLUMN_TIMESTAMP)
    val timestamp: Long,
    @ColumnInfo(name = COLUMN_DEVICE_ID)
    val deviceId: String,
    @ColumnInfo(name = COLUMN_VALUE)
    val value: String,
    @ColumnInfo(name = COLUMN_MEASURE_TYPE)
    val measureType: MeasureType
) {
    companion object {
        const val TABLE_NAME = "measurement"
        private const val COLUMN_ID = "id"
        /**
         * Every column name except the id is public, so SQL outside this class can refer to it.
         */
        const val COLUMN_TIMESTAMP = "measurement_timestamp"
        const val COLUMN_DEVICE_ID = "device_id"
        const val COLUMN_VALUE = "value"
        const val COLUMN_MEASURE_TYPE = "measure_type"
    }
}
