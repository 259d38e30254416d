/*
 * Mirrors MeasurementEntity column for column, with the same column names, but maps to its own
 * table, unsent_measurement. Each table has its own primary key, so the same id can exist in both.
 */
package tools.mitra.mobile.sdk.data.storage.room.donation.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import tools.mitra.mobile.sdk.domain.model.measurement.MeasureType

@Entity(
    tableName = UnsentMeasurementEntity.TABLE_NAME
)
class UnsentMeasurementEntity(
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
        /**
         * The table name is the only value that differs from MeasurementEntity's companion.
         */
        const val TABLE_NAME = "unsent_measurement"
        private const val COLUMN_ID = "id"
        const val COLUMN_TIMESTAMP = "measurement_timestamp"
        const val COLUMN_DEVICE_ID = "device_id"
        const val COLUMN_VALUE = "value"
        const val COLUMN_MEASURE_TYPE = "measure_type"
    }
}
