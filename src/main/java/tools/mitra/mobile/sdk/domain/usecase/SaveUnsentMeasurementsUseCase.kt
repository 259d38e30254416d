/*
 * Passes a device's measurements, unchanged, to the repository's saveUnsentMeasurements call
 * rather than the saveMeasurements call used by the plain save use case.
 */
package tools.mitra.mobile.sdk.domain.usecase

import tools.mitra.mobile.sdk.domain.model.measurement.Measurement
import tools.mitra.mobile.sdk.domain.repository.MeasurementRepository

class SaveUnsentMeasurementsUseCase(
    private val measurementRepository: MeasurementRepository,
) {
    suspend operator fun invoke(deviceId: String, measurements: List<Measurement>) {
        measurementRepository.saveUnsentMeasurements(deviceId, measurements)
    }
}
