/*
 * Suspending contract for device data: model lists and details, per-device SDK records, licenses
 * and SDK registration. Each fetch method returns Unit and has a get counterpart that returns
 * data, such as fetchDeviceModelDetailed with getDeviceModelDetailed.
 */
package tools.mitra.mobile.sdk.domain.repository

import tools.mitra.mobile.sdk.domain.model.device.DeviceLicense
import tools.mitra.mobile.sdk.domain.model.device.DeviceModel
import tools.mitra.mobile.sdk.domain.model.device.DeviceModelsRequestDto
import tools.mitra.mobile.sdk.domain.model.device.DeviceSdk
import tools.mitra.mobile.sdk.domain.model.device.RegisterDeviceSdkRequest

interface DeviceRepository {

    suspend fun fetchDeviceModels(request: DeviceModelsRequestDto)
    suspend fun getDeviceModels(): List<DeviceModel>
    suspend fun getDeviceModel(modelId: String): DeviceModel

    /**
     * clientId is nullable in both fetchDeviceSdk and getDeviceSdk, so either call can be made
     * with no client.
     */
    suspend fun fetchDeviceSdk(deviceId: String, clientId: String?)
    suspend fun getDeviceSdk(deviceId: String, clientId: String?): DeviceSdk
    suspend fun getDevicesSdk(): List<DeviceSdk>
    suspend fun registerDeviceSdk(request: RegisterDeviceSdkRequest)

    suspend fun getDeviceLicenses(id: String): List<DeviceLicense>

    suspend fun fetchDeviceModelDetailed(id: String)
    suspend fun getDeviceModelDetailed(id: String): DeviceModel
}
