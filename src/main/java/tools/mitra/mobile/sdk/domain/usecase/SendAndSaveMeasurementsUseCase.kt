/*
 * Sends a device's measurements, then saves the same list, through one repository.
 */
package tools.mitra.mobile.sdk.domain.usecase

import tools.mitra.mobile.sdk.domain.model.measurement.Measurement
import tools.mitra.mobile.sdk.domain.repository.MeasurementRepository

class SendAndSaveMeasurementsUseCase(
    private val measurementRepository: MeasurementRepository,
) {
    suspend operator fun invoke(deviceId: String, measurements: List<Measurement>) {
        // Sending runs first, so if it throws, the save below is skipped.
        measurementRepository.sendMeasurement(deviceId, measurements)
        measurementRepository.saveMeasurements(deviceId, measurements)
    }
}
