/*
 * Refreshes one device model's detailed record in the repository, then reads it back and returns
 * only its characteristic details.
 */
package tools.mitra.mobile.sdk.domain.usecase

import tools.mitra.mobile.sdk.domain.model.CharacteristicDetails
import tools.mitra.mobile.sdk.domain.repository.DeviceRepository

public class FetchAndGetReadableCharacteristics(
    private val deviceRepository: DeviceRepository
) {

    public suspend operator fun invoke(modelId: String): List<CharacteristicDetails> {
        // The fetch runs first so that the read on the next line sees the model after the refresh.
        deviceRepository.fetchDeviceModelDetailed(modelId)
        return deviceRepository.getDeviceModelDetailed(modelId).characteristicDetails
    }

}
