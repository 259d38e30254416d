/*
 * Returns the device SDK records from the repository's getDevicesSdk unchanged, with no fetch
 * beforehand.
 */
package tools.mitra.mobile.sdk.domain.usecase

import tools.mitra.mobile.sdk.domain.model.device.DeviceSdk
import tools.mitra.mobile.sdk.domain.repository.DeviceRepository

public class GetKnownDevices(
    private val deviceRepository: DeviceRepository
) {

    public suspend operator fun invoke(): List<DeviceSdk> {
        return deviceRepository.getDevicesSdk()
    }

}
