/*
 * Wraps an injected Ktor HttpClient to call device endpoints: filtered device-model lists and
 * single model details, a device's SDK record and its registration, and a device's licenses and
 * their creation. Each method builds one GET or POST on a relative path, which resolves against
 * whatever base URL the client carries. The response body is decoded into the declared DTO type
 * with body(). No state is shared between calls beyond the client itself.
 */
package tools.mitra.mobile.sdk.data.network.api.device

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.appendPathSegments
import io.ktor.http.contentType
import io.ktor.http.parameters
import tools.mitra.mobile.sdk.data.network.model.device.DeviceLicenseDto
import tools.mitra.mobile.sdk.data.network.model.device.DeviceModelDetailedDto
import tools.mitra.mobile.sdk.data.network.model.device.DeviceModelDto
import tools.mitra.mobile.sdk.data.network.model.device.DeviceSdkDto
import tools.mitra.mobile.sdk.data.network.model.device.request.CreateDeviceLicenseRequestDto
import tools.mitra.mobile.sdk.data.network.model.device.request.RegisterDeviceSdkRequestDto

internal class DeviceApiServiceImpl(
    private val client: HttpClient
) : DeviceApiService {

    override suspend fun getDeviceModels(
        name: String?,
        description: String?,
        manufacturer: String?,
        type: String?,
        sdkCompatible: Boolean?
    ): List<DeviceModelDto> {
        // Each filter becomes a query parameter only when it is non-null, so passing all nulls
        // requests the unfiltered list; sdkCompatible=true is sent as the text "true".
        return client.get("api/device/models") {
            url {
                name?.let { parameters.append("name", it) }
                description?.let { parameters.append("description", it) }
                manufacturer?.let { parameters.append("manufacturer", it) }
                type?.let { parameters.append("type", it) }
                sdkCompatible?.let { parameters.append("sdkCompatible", it.toString()) }
            }
        }.body()
    }

    override suspend fun getDeviceSdk(deviceId: String, clientId: String?): DeviceSdkDto {
        return client.get("api/device/sdkmobile") {
            url {
                // deviceId is always sent, while clientId is added only when supplied.
                parameters.append("deviceId", deviceId)
                clientId?.let { parameters.append("clientId", it) }
            }
        }.body()
    }

    override suspend fun registerDeviceSdk(request: RegisterDeviceSdkRequestDto): DeviceSdkDto {
        return client.post("api/device/sdkmobile/registration") {
            // The JSON content type tells the client's serializer how to encode the request DTO as
            // the body.
            contentType(ContentType.Application.Json)
            parameters { setBody(request) }
        }.body()
    }

    override suspend fun getDeviceLicense(deviceId: String): List<DeviceLicenseDto> {
        return client.get("api/license/device/") {
            // The device id is appended as a further path segment rather than a query parameter,
            // so each id addresses its own license list.
            url { appendPathSegments(deviceId) }
        }.body()
    }

    override suspend fun createDeviceLicense(request: CreateDeviceLicenseRequestDto): DeviceLicenseDto {
        return client.post("api/license/sdkmobile") {
            // Same JSON encoding as registration; the created license is decoded from the
            // response.
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()
    }

    override suspend fun getDeviceModelDetailed(id: String): DeviceModelDetailedDto {
        return client.get("api/device/model/") {
            url { appendPathSegments(id) }
        }.body()
    }
}
