/*
 * Posts measurement payloads through a caller-supplied Ktor HttpClient and builds the
 * device-specific request path at call time.
 */
package tools.mitra.mobile.sdk.data.network.api.measurement

import io.ktor.client.HttpClient
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.appendPathSegments
import io.ktor.http.contentType
import tools.mitra.mobile.sdk.data.network.model.measurement.MeasurementWrapperDto

class MeasurementApiImpl(private val client: HttpClient): MeasurementApi {
    override suspend fun sendMeasurements(id: String, measurement: MeasurementWrapperDto) {
         client.post("api/assembly/device/") {
             contentType(ContentType.Application.Json)
             url{
                 // Appends the device id and then "usage" to the base path, so each request
                 // targets that device's usage resource.
                 appendPathSegments(id, "usage")
             }
             setBody(measurement)
         }
    }
}
