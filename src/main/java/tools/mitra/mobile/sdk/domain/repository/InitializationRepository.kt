/*
 * Sets the API base URL, and stores and returns the last device's identifiers, any of which may be
 * null.
 */
package tools.mitra.mobile.sdk.domain.repository

import tools.mitra.mobile.sdk.domain.model.LastDeviceInfo

interface InitializationRepository {
    fun setBaseUrl(url: String)

    fun updateLastDevice(modelId: String?, deviceId: String?, deviceIdExternal: String?, bluetoothName: String?)
    fun getLastDevice(): LastDeviceInfo
}
