/*
 * Serializable request body with a device id and name, and an optional comment that defaults to
 * null.
 */
package tools.mitra.mobile.sdk.data.network.model.device.request

import kotlinx.serialization.Serializable

@Serializable
data class CreateDeviceLicenseRequestDto(
    val deviceId: String,
    val deviceName: String,
    val comment: String? = null,
)
