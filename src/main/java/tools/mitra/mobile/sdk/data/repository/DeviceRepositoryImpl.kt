/*
 * Mirrors device data from the remote API into local storage and reads it back as domain objects.
 * The fetch and register methods call the API and write through the DAO, while the get methods
 * read only local rows. Device models must be fetched first: saving a device looks up its model
 * among the stored models and throws MitraModelNotFoundException when it is absent.
 * fetchDeviceModelDetailed then fills a stored model with its GATT characteristics and may save a
 * GATT extension using platformConfiguration.
 */
package tools.mitra.mobile.sdk.data.repository

import tools.mitra.mobile.sdk.PlatformConfiguration
import tools.mitra.mobile.sdk.data.network.api.device.DeviceApiService
import tools.mitra.mobile.sdk.data.network.mapping.toDeviceModel
import tools.mitra.mobile.sdk.data.network.mapping.toDeviceSdk
import tools.mitra.mobile.sdk.data.network.mapping.toDomain
import tools.mitra.mobile.sdk.data.network.mapping.toEntities
import tools.mitra.mobile.sdk.data.network.mapping.toEntity
import tools.mitra.mobile.sdk.data.network.mapping.toRegisterDeviceSdkRequestDto
import tools.mitra.mobile.sdk.data.network.model.device.DeviceSdkDto
import tools.mitra.mobile.sdk.data.storage.files.saveGattExtension
import tools.mitra.mobile.sdk.data.storage.room.device.DeviceDao
import tools.mitra.mobile.sdk.domain.model.device.DeviceLicense
import tools.mitra.mobile.sdk.domain.model.device.DeviceModel
import tools.mitra.mobile.sdk.domain.model.device.DeviceModelsRequestDto
import tools.mitra.mobile.sdk.domain.model.device.DeviceSdk
import tools.mitra.mobile.sdk.domain.model.device.RegisterDeviceSdkRequest
import tools.mitra.mobile.sdk.domain.repository.DeviceRepository
import tools.mitra.mobile.sdk.util.MitraModelNotFoundException

class DeviceRepositoryImpl(
    private val api: DeviceApiService,
    private val deviceDao: DeviceDao,
    private val platformConfiguration: PlatformConfiguration
): DeviceRepository {

    /**
     * The filters go to the API as they stand, except type, which is sent as its code or as null
     * when unset.
     */
    override suspend fun fetchDeviceModels(request: DeviceModelsRequestDto) {
        val deviceModelsDto = api.getDeviceModels(
            name = request.name,
            description = request.description,
            manufacturer = request.manufacturer,
            type = request.type?.code,
            sdkCompatible = request.isSdkCompatible
        )

        // The stored list is cleared before the insert, so a model missing from this result
        // disappears and later device saves for it will throw.
        deviceDao.clearAndInsertDeviceModels(deviceModelsDto.toEntities())
    }

    override suspend fun getDeviceModels(): List<DeviceModel> {
        return deviceDao.getDeviceModels().toDomain()
    }

    override suspend fun fetchDeviceSdk(deviceId: String, clientId: String?) {
        val deviceSdk = api.getDeviceSdk(deviceId, clientId)

        checkDeviceModelExistsAndSave(deviceId, deviceSdk)
    }

    override suspend fun getDeviceModel(modelId: String): DeviceModel {
        TODO("Починить")
    }

    // The device is stored only if its model is already present locally.
    private suspend fun checkDeviceModelExistsAndSave(deviceMacAddress: String, deviceSdkDto: DeviceSdkDto) {
        // Each call loads every stored model and matches on modelId. The throw comes before the
        // insert, so an unknown model leaves storage untouched.
        val modelId = deviceDao.getDeviceModels().find { it.modelId == deviceSdkDto.deviceModel.modelId }?.modelId
            ?: throw MitraModelNotFoundException()

        // Both callers pass their device id as the MAC address argument, so the row is keyed by
        // that id.
        deviceDao.insertDevice(deviceSdkDto.toEntity(deviceMacAddress, modelId))
    }

    /**
     * clientId is not used, and the result comes only from local storage.
     */
    override suspend fun getDeviceSdk(deviceId: String, clientId: String?): DeviceSdk {
        val device = deviceDao.getDeviceById(deviceId)
        val deviceModel = deviceDao.getDeviceModelById(device.modelId)

        return device.toDeviceSdk(
            deviceModelEntity = deviceModel
        )
    }

    override suspend fun getDevicesSdk(): List<DeviceSdk> {
        val devices = deviceDao.getDevices()
        return devices.map { deviceEntity ->
            val model = deviceDao.getDeviceModelById(deviceEntity.modelId)
            deviceEntity.toDeviceSdk(model)
        }
    }

    override suspend fun registerDeviceSdk(request: RegisterDeviceSdkRequest) {
        val response = api.registerDeviceSdk(request.toRegisterDeviceSdkRequestDto())

        checkDeviceModelExistsAndSave(request.deviceId, response)
    }

    override suspend fun getDeviceLicenses(id: String): List<DeviceLicense> {
        TODO("Починить")
    }

    override suspend fun fetchDeviceModelDetailed(id: String) {
        val deviceModelDetailed = api.getDeviceModelDetailed(id)

        // With no sdkSettings, the elvis branch still updates the model, with an empty
        // characteristics list.
        deviceModelDetailed.sdkSettings?.let { sdkSettings ->

            val gattExtension = sdkSettings.gattParserSettings
            // A null or blank parser setting skips the file save but still updates the
            // characteristics.
            if (!gattExtension.isNullOrBlank()) {
                saveGattExtension(gattExtension, platformConfiguration)
            }

            // Null entries are dropped, and a null list is stored as empty.
            deviceDao.updateDeviceModel(id, sdkSettings.gattChars?.filterNotNull() ?: emptyList())
        } ?: deviceDao.updateDeviceModel(id, emptyList())
    }
    override suspend fun getDeviceModelDetailed(id: String): DeviceModel {

        // Returns whatever is stored locally, so characteristics appear only after
        // fetchDeviceModelDetailed has run for this id.
        val deviceModelEntity = deviceDao.getDeviceModelById(id)

       return deviceModelEntity.toDeviceModel()
    }
}
