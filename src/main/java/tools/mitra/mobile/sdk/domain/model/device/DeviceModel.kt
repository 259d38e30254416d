/*
 * Describes a device model as one read-only value, pairing its DeviceModelType with a list of
 * characteristic details.
 */
package tools.mitra.mobile.sdk.domain.model.device

import tools.mitra.mobile.sdk.domain.model.CharacteristicDetails

/**
 * Every parameter is non-null, so callers must pass a value for each, such as an empty list when
 * there are no characteristics.
 */
class DeviceModel(
    val modelId: String,
    val name: String,
    val bluetoothName: String,
    val description: String,
    val comment: String,
    val manufacturer: String,
    val type: DeviceModelType,
    val isSdkCompatible: Boolean,
    val characteristicDetails: List<CharacteristicDetails>
)
