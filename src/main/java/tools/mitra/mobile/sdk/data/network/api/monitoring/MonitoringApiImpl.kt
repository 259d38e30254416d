/*
 * Sends SDK log payloads as a JSON POST to a fixed logging path through the injected Ktor
 * HttpClient.
 */
package tools.mitra.mobile.sdk.data.network.api.monitoring

import io.ktor.client.HttpClient
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import tools.mitra.mobile.sdk.data.network.model.monitoring.LogWrapperDto

class MonitoringApiImpl(private val client: HttpClient): MonitoringApi {
    override suspend fun sendLogs(log: LogWrapperDto) {
        client.post("api/device/sdkmobile/logging") {
            contentType(ContentType.Application.Json)
            // The response is never read, so the function returns Unit once the call completes.
            setBody(log)
        }
    }
}
