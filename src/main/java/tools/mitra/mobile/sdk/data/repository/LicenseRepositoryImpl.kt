/*
 * Wraps device-license API calls: fetching reduces each license to its validity flag, and creating
 * sends a request for the device with its other two fields left empty.
 */
package tools.mitra.mobile.sdk.data.repository

import tools.mitra.mobile.sdk.data.network.api.device.DeviceApiService
import tools.mitra.mobile.sdk.data.network.model.device.request.CreateDeviceLicenseRequestDto
import tools.mitra.mobile.sdk.domain.repository.LicenseRepository

internal class LicenseRepositoryImpl(
    private val api: DeviceApiService
) : LicenseRepository {
    override suspend fun fetchLicences(deviceId: String): List<Boolean> {
        // Order follows the response, and a device with no licenses yields an empty list.
        return api.getDeviceLicense(deviceId).map {
            it.isValid
        }
    }

    override suspend fun createLicense(deviceId: String) {
        val req = CreateDeviceLicenseRequestDto(
            deviceId,
            "",
            ""
        )
        api.createDeviceLicense(req)
    }
}
