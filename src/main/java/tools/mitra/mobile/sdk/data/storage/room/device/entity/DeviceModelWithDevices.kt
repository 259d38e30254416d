/*
 * Pairs a stored model with every device whose model_id equals the model's, loaded together by
 * Room.
 */
package tools.mitra.mobile.sdk.data.storage.room.device.entity

import androidx.room.Embedded
import androidx.room.Relation

class DeviceModelWithDevices(
    @Embedded val deviceModel: DeviceModelEntity,
    @Relation(parentColumn = "model_id", entityColumn = "model_id")
    val devices: List<DeviceEntity>,
)
