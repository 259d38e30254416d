/*
 * Defines the Room table of registered devices. Each device is tied by model_id to a row of
 * device_model. The model_id index serves the foreign-key checks and the cascade delete. Because
 * Room enforces foreign keys, inserting a device whose model isn't stored fails with a constraint
 * error.
 */
package tools.mitra.mobile.sdk.data.storage.room.device.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * A device belongs to a stored model; deleting the model deletes its devices.
 */
@Entity(
    tableName = "device",
    foreignKeys = [
        ForeignKey(
            entity = DeviceModelEntity::class,
            parentColumns = [DeviceModelEntity.COLUMN_MODEL_ID],
            childColumns = ["model_id"],
            onDelete = ForeignKey.CASCADE,
        )
    ],
    indices = [Index("model_id")]
)
class DeviceEntity(
    @PrimaryKey
    @ColumnInfo(name = "device_id") val id: String,
    @ColumnInfo(name = "name") val name: String,
    @ColumnInfo(name = "description") val description: String,
    @ColumnInfo(name = "comment") val comment: String,
    @ColumnInfo(name = "mac_address") val macAddress: String,
    @ColumnInfo(name = "firmware") val firmware: String,
    @ColumnInfo(name = "model_id") val modelId: String,
)
