/*
 * Declares the contract for uploading a device's measurement payload to the backend.
 */
package tools.mitra.mobile.sdk.data.network.api.measurement

import tools.mitra.mobile.sdk.data.network.model.measurement.MeasurementWrapperDto

interface MeasurementApi {
    suspend fun sendMeasurements(id: String, measurement: MeasurementWrapperDto)
}
