/*
 * Fetches a device's SDK record by MAC address and then reads it back from the repository, so the
 * read follows the fetch.
 */
package tools.mitra.mobile.sdk.domain.usecase

import tools.mitra.mobile.sdk.domain.model.device.DeviceSdk
import tools.mitra.mobile.sdk.domain.repository.DeviceRepository

public class FetchDeviceSdkInfoUseCase(
    private val deviceRepository: DeviceRepository
) {

    public suspend operator fun invoke(deviceMacAddress: String): DeviceSdk {
        // Null is passed as the second argument to both the fetch and the read, so both calls use
        // the same key.
        deviceRepository.fetchDeviceSdk(deviceMacAddress, null)
        return deviceRepository.getDeviceSdk(deviceMacAddress, null)
    }

}
