/*
 * Serializable request body for registering a device with the SDK, built from the domain
 * RegisterDeviceSdkRequest.
 */
package tools.mitra.mobile.sdk.data.network.model.device.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tools.mitra.mobile.sdk.domain.model.device.RegisterDeviceSdkRequest
import tools.mitra.mobile.sdk.getOsName

@Serializable
data class RegisterDeviceSdkRequestDto(
    val name: String,
    val description: String,
    val deviceIdExternal: String,
    @SerialName("SdkOS") val sdkOs: String,
    val modelId: String,
    val firmware: String,
) {
    /**
     * Copies fields from the domain request and maps deviceId to deviceIdExternal; the OS name
     * comes from getOsName(), not from the request.
     */
    constructor(request: RegisterDeviceSdkRequest) : this(
        name = request.name,
        description = request.description,
        deviceIdExternal = request.deviceId,
        sdkOs = getOsName(),
        modelId = request.modelId,
        firmware = request.firmware,
    )
}
