package tools.mitra.mobile.sdk.data.storage.room.monitoring.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * When id is left at its default of 0, Room assigns the next key on insert. TABLE_NAME is public,
 * but the column names stay private to this class.
 */
@Entity(tableName = MonitoringEntity.TABLE_NAME)
class MonitoringEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = COLUMN_ID) val id: Long = 0,
    @ColumnInfo(name = COLUMN_MESSAGE) val message: String,
    @ColumnInfo(name = COLUMN_TIME) val time: Long,
    @ColumnInfo(name = COLUMN_SEVERITY) val severity: String,
    @ColumnInfo(name = COLUMN_STACKTRACE) val stackTrace: String,
) {
    companion object {
        const val TABLE_NAME = "mitra_monitoring"
        private const val COLUMN_ID = "id"
        private const val COLUMN_MESSAGE = "message"
        private const val COLUMN_TIME = "time"
        private const val COLUMN_SEVERITY = "severity"
        private const val COLUMN_STACKTRACE = "stack_trace"
    }
}
