/*
 * Looks up the detailed device model by id and returns its characteristic details.
 */
package tools.mitra.mobile.sdk.domain.usecase

import tools.mitra.mobile.sdk.domain.model.CharacteristicDetails
import tools.mitra.mobile.sdk.domain.repository.DeviceRepository

class GetReadableCharacteristics(
    private val deviceRepository: DeviceRepository
) {
    suspend operator fun invoke(
        modelId: String
    ): List<CharacteristicDetails> {
        val model = deviceRepository.getDeviceModelDetailed(modelId)
        // An empty list throws a plain Exception, so a successful call always returns a non-empty
        // list.
        return model.characteristicDetails.ifEmpty {
            throw Exception()
        }
    }
}
