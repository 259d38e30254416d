/*
 * Reads and writes stored device models and their devices in Room. Inserts replace a row with the
 * same primary key. The model list is swapped as a whole inside one transaction.
 * listenDeviceModels emits again whenever the device_model table changes.
 */
package tools.mitra.mobile.sdk.data.storage.room.device

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow
import tools.mitra.mobile.sdk.data.network.model.device.GattCharacteristicDto
import tools.mitra.mobile.sdk.data.storage.room.device.entity.DeviceEntity
import tools.mitra.mobile.sdk.data.storage.room.device.entity.DeviceModelEntity
import tools.mitra.mobile.sdk.data.storage.room.device.entity.DeviceModelWithDevices

@Dao
abstract class DeviceDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertDeviceModels(devices: List<DeviceModelEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertDevice(device: DeviceEntity)

    /**
     * Deleting a model also deletes its devices.
     */
    @Transaction
    open suspend fun clearAndInsertDeviceModels(devices: List<DeviceModelEntity>) {
        // Each model delete cascades through DeviceEntity's foreign key. Afterwards no stored
        // device is left, not even one whose model comes back in the new list.
        getDeviceModels().forEach { deleteDeviceModel(it.modelId) }
        insertDeviceModels(devices)
    }

    @Query("SELECT * FROM device")
    abstract suspend fun getDevices(): List<DeviceEntity>

    @Query("SELECT * FROM device_model WHERE model_id = :modelId")
    abstract suspend fun getDeviceModelById(modelId: String): DeviceModelEntity

    /**
     * Looks a device up by mac_address, not by its device_id primary key.
     */
    @Query("SELECT * FROM device WHERE mac_address = :id")
    abstract suspend fun getDeviceById(id: String): DeviceEntity

    /**
     * The query selects every model, yet the method returns a single object: the first row Room
     * reads, with its devices attached.
     */
    @Transaction
    @Query("SELECT * FROM device_model")
    abstract suspend fun getDeviceWithModel(): DeviceModelWithDevices

    @Query("SELECT * FROM device_model")
    abstract fun listenDeviceModels(): Flow<List<DeviceModelEntity>>

    @Query("SELECT * FROM device_model")
    abstract suspend fun getDeviceModels(): List<DeviceModelEntity>

    /**
     * The list is bound through a type converter, such as Converters' JSON encoding.
     */
    @Query("UPDATE device_model SET characteristic_details = :characteristicDetails WHERE model_id = :modelId")
    abstract suspend fun updateDeviceModel(modelId: String, characteristicDetails: List<GattCharacteristicDto>)

    @Query("DELETE FROM device_model WHERE model_id = :id")
    abstract suspend fun deleteDeviceModel(id: String)
}
