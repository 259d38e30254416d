/*
 * Returns a device's SDK record for a MAC address straight from the repository, passing null as
 * the second argument; unlike FetchDeviceSdkInfoUseCase, it fetches nothing first.
 */
package tools.mitra.mobile.sdk.domain.usecase

import tools.mitra.mobile.sdk.domain.model.device.DeviceSdk
import tools.mitra.mobile.sdk.domain.repository.DeviceRepository

public class GetDeviceSdkInfoUseCase(
    private val deviceRepository: DeviceRepository
) {

    public suspend operator fun invoke(deviceMacAddress: String): DeviceSdk {
        return deviceRepository.getDeviceSdk(deviceMacAddress, null)
    }

}
