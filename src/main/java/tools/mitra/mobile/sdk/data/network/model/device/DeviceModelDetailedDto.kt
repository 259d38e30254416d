/*
 * Describes a detailed device model exchanged as JSON through kotlinx.serialization, nesting SDK
 * settings and a model type DTO.
 */
package tools.mitra.mobile.sdk.data.network.model.device

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * modelId is the only non-nullable property with no default, so decoding fails when it is absent
 * or null; the explicit SerialName keys keep the JSON names fixed if properties are renamed.
 */
@Serializable
data class DeviceModelDetailedDto(
    @SerialName("modelId")
    val modelId: String,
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
    @SerialName("linkUri")
    val linkUri: String?,
    @SerialName("docLinkUri")
    val docLinkUri: String?,
    @SerialName("isSdkCompatible")
    val isSdkCompatible: Boolean?,
    @SerialName("sdkSettings")
    val sdkSettings: SdkSettingsDto?,
    @SerialName("type")
    val type: DeviceModelTypeDto?,
)
