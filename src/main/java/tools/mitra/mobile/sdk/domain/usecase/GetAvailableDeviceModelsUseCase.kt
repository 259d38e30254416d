/*
 * Returns the repository's getDeviceModels list as is; FetchAvailableDeviceModelsUseCase is the
 * separate call that fetches SDK-compatible models.
 */
package tools.mitra.mobile.sdk.domain.usecase

import tools.mitra.mobile.sdk.domain.model.device.DeviceModel
import tools.mitra.mobile.sdk.domain.repository.DeviceRepository

public class GetAvailableDeviceModelsUseCase(
    private val deviceRepository: DeviceRepository
) {

    public suspend operator fun invoke(): List<DeviceModel> {
        return deviceRepository.getDeviceModels()
    }

}
