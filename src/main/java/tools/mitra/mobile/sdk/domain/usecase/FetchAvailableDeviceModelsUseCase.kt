/*
 * Starts a device-model fetch through the device repository; the models are read by a separate
 * getDeviceModels call, as GetAvailableDeviceModelsUseCase does.
 */
package tools.mitra.mobile.sdk.domain.usecase

import tools.mitra.mobile.sdk.domain.model.device.DeviceModelsRequestDto
import tools.mitra.mobile.sdk.domain.repository.DeviceRepository

public class FetchAvailableDeviceModelsUseCase(
    private val deviceRepository: DeviceRepository
) {

    /**
     * Asks only for SDK-compatible models. Nothing is returned here.
     */
    public suspend operator fun invoke() {
        // The request sets only the compatibility flag, so any other request fields take their
        // declared defaults.
        deviceRepository.fetchDeviceModels(
            DeviceModelsRequestDto(
                isSdkCompatible = true
            )
        )
    }

}
