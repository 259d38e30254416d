/*
 * Passes a device's measurements, unchanged, straight to the repository's save call; nothing is
 * sent or filtered here.
 */
package tools.mitra.mobile.sdk.domain.usecase

import tools.mitra.mobile.sdk.domain.model.measurement.Measurement
import tools.mitra.mobile.sdk.domain.repository.MeasurementRepository

class SaveMeasurementUseCase(
    private val measurementRepository: MeasurementRepository,
) {
    suspend operator fun invoke(deviceId: String, measurements: List<Measurement>) {
        measurementRepository.saveMeasurements(deviceId, measurements)
    }
}
