/*
 * Returns the measurements for one device id from the measurement repository, passing count
 * through unchanged and adding no filtering or ordering.
 */
package tools.mitra.mobile.sdk.domain.usecase

import tools.mitra.mobile.sdk.domain.model.measurement.Measurement
import tools.mitra.mobile.sdk.domain.repository.MeasurementRepository

public class GetMeasurementUseCase(
    private val measurementRepository: MeasurementRepository
) {

    public suspend operator fun invoke(deviceId: String, count: Int): List<Measurement> {
        return measurementRepository.getMeasurements(deviceId, count)
    }

}
