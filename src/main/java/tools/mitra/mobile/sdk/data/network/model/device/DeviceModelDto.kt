package tools.mitra.mobile.sdk.data.network.model.device

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Модель оборудования
 */
@Serializable
data class DeviceModelDto(
    @SerialName("modelId")
    val modelId: String?,
    @SerialName("name")
    val name: String?,
    @SerialName("bluetoothName")
    val bluetoothName: String?,
    @SerialName("description")
    val description: String?,
    @SerialName("comment")
    val comment: String?,
    @SerialName("manufacturer")
    val manufacturer: String?,
    @SerialName("type")
    val type: DeviceModelTypeDto?,
    @SerialName("isSdkCompatible")
    val isSdkCompatible: Boolean?,
    val linkUri: String? = null,
    val docLinkUri: String? = null,
    val sdkSettings: String? = null,
)
