/*
 * Decodes a device model's type from backend JSON; any of its three fields may be null.
 */
package tools.mitra.mobile.sdk.data.network.model.device

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DeviceModelTypeDto(
    @SerialName("code")
    val code: String?,
    @SerialName("name")
    val name: String?,
    @SerialName("description")
    val description: String?,
)
