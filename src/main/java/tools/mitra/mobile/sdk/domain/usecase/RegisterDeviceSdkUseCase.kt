/*
 * Registers a device through the repository, then reads the stored record back by MAC address to
 * return its device id.
 */
package tools.mitra.mobile.sdk.domain.usecase

import tools.mitra.mobile.sdk.domain.model.device.RegisterDeviceSdkRequest
import tools.mitra.mobile.sdk.domain.repository.DeviceRepository

class RegisterDeviceSdkUseCase(
    private val deviceRepository: DeviceRepository,
) {
    suspend operator fun invoke(
        name: String,
        description: String,
        macAddress: String,
        modelId: String,
        firmware: String,
    ): String? {
        val sdkRequest = RegisterDeviceSdkRequest(name, description, macAddress, modelId, firmware)
        deviceRepository.registerDeviceSdk(sdkRequest)
        // The register call's result is unused, so the id comes from this lookup, with null as the
        // second argument.
        val deviceSdk = deviceRepository.getDeviceSdk(macAddress, null)
        return deviceSdk.deviceId
    }
}
