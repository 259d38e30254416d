/*
 * Defines a stored device model keyed by model_id. The model's type is flattened into three
 * columns, and its characteristics are kept as one column through a type converter. TABLE_NAME and
 * COLUMN_MODEL_ID are constants, so DeviceEntity's foreign key names the same table and column.
 * DeviceManagerImpl.connect matches scanned device names against bluetoothName.
 */
package tools.mitra.mobile.sdk.data.storage.room.device.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import tools.mitra.mobile.sdk.data.network.model.device.GattCharacteristicDto

@Entity(tableName = DeviceModelEntity.TABLE_NAME)
class DeviceModelEntity(
    @PrimaryKey
    @ColumnInfo(name = COLUMN_MODEL_ID) val modelId: String,
    @ColumnInfo(name = "name") val name: String,
    @ColumnInfo(name = "bluetooth_name") val bluetoothName: String,
    @ColumnInfo(name = "description") val description: String,
    @ColumnInfo(name = "comment") val comment: String,
    @ColumnInfo(name = "manufacturer") val manufacturer: String,
    @ColumnInfo(name = "type_code") val typeCode: String,
    @ColumnInfo(name = "type_name") val typeName: String,
    @ColumnInfo(name = "type_description") val typeDescription: String,
    @ColumnInfo(name = "is_sdk_compatible") val isSdkCompatible: Boolean,
    @ColumnInfo(name = "characteristic_details") val characteristicDetails: List<GattCharacteristicDto>,
) {
    companion object {
        const val TABLE_NAME = "device_model"
        const val COLUMN_MODEL_ID = "model_id"
    }
}
