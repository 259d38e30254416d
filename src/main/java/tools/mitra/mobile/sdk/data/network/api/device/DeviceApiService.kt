/*
 * Declares the backend calls for device models, registered devices and device licences. Each call
 * suspends and returns decoded DTOs.
 */
package tools.mitra.mobile.sdk.data.network.api.device

import tools.mitra.mobile.sdk.data.network.model.device.DeviceLicenseDto
import tools.mitra.mobile.sdk.data.network.model.device.DeviceModelDetailedDto
import tools.mitra.mobile.sdk.data.network.model.device.DeviceModelDto
import tools.mitra.mobile.sdk.data.network.model.device.DeviceSdkDto
import tools.mitra.mobile.sdk.data.network.model.device.request.CreateDeviceLicenseRequestDto
import tools.mitra.mobile.sdk.data.network.model.device.request.RegisterDeviceSdkRequestDto

interface DeviceApiService {
    suspend fun getDeviceModels(
        name: String?,
        description: String?,
        manufacturer: String?,
        type: String?,
        sdkCompatible: Boolean?
    ): List<DeviceModelDto>

    /**
     * clientId may be null.
     */
    suspend fun getDeviceSdk(deviceId: String, clientId: String?): DeviceSdkDto
    suspend fun registerDeviceSdk(request: RegisterDeviceSdkRequestDto): DeviceSdkDto
    /**
     * A device can hold several licences, so this returns a list. DeviceManagerImpl counts a
     * device as licensed when any entry of the list it gets is true.
     */
    suspend fun getDeviceLicense(deviceId: String): List<DeviceLicenseDto>
    suspend fun createDeviceLicense(request: CreateDeviceLicenseRequestDto): DeviceLicenseDto
    suspend fun getDeviceModelDetailed(id: String): DeviceModelDetailedDto
}
