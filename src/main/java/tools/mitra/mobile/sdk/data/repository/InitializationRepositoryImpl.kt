/*
 * Holds the SDK's base URL and the last-used device's identifiers in runtime session storage,
 * writing them field by field and reading the device fields back as one LastDeviceInfo.
 */
package tools.mitra.mobile.sdk.data.repository

import tools.mitra.mobile.sdk.data.storage.runtime.SessionStorage
import tools.mitra.mobile.sdk.domain.model.LastDeviceInfo
import tools.mitra.mobile.sdk.domain.repository.InitializationRepository

internal class InitializationRepositoryImpl(
    private val sessionStorage: SessionStorage
) : InitializationRepository {
    override fun setBaseUrl(url: String) {
        sessionStorage.baseUrl = url
    }

    /**
     * Every field is overwritten, so passing null for any argument clears its stored value.
     */
    override fun updateLastDevice(
        modelId: String?,
        deviceId: String?,
        deviceIdExternal: String?,
        bluetoothName: String?
    ) {
        sessionStorage.lastDeviceIdExternal = deviceIdExternal
        sessionStorage.lastModelId = modelId
        sessionStorage.lastBluetoothName = bluetoothName
        sessionStorage.lastDeviceId = deviceId
    }

    /**
     * A missing device id becomes an empty string through orEmpty, while the other three fields
     * are passed on as possibly null.
     */
    override fun getLastDevice(): LastDeviceInfo = LastDeviceInfo(
        sessionStorage.lastDeviceId.orEmpty(),
        sessionStorage.lastDeviceIdExternal,
        sessionStorage.lastModelId,
        sessionStorage.lastBluetoothName
    )
}
