package tools.mitra.mobile.sdk.data.network.model.device

import kotlinx.serialization.Serializable

/**
 * A device registered with the backend; deviceIdExternal is its MAC address.
 */
@Serializable
data class DeviceSdkDto(
    val deviceId: String,
    val name: String?,
    val description: String?,
    val comment: String?,
    val deviceIdExternal: String?,
    val firmware: String?,
    val deviceModel: DeviceModelDto,
)
