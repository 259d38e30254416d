/*
 * Callback-style measurement calls: send a batch for a device, or get a device's measurements with
 * count bounding how many.
 */
package tools.mitra.mobile.sdk.presentation.managers.measurement

import tools.mitra.mobile.sdk.domain.model.measurement.Measurement

interface MeasurementManager {
    fun sendMeasurement(deviceId: String, measurements: List<Measurement>)
    fun getMeasurements(
        deviceId: String,
        count: Int,
        onSuccess: (List<Measurement>) -> Unit,
        onError: (Throwable) -> Unit
    )
}
