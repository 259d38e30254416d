/*
 * Keeps the session values in plain fields, so they last only as long as this instance. baseUrl
 * starts empty and the other fields start null.
 */
package tools.mitra.mobile.sdk.data.storage.runtime

internal class SessionStorageImpl : SessionStorage {
    override var baseUrl: String = ""
    override var lastDeviceIdExternal: String? = null
    override var lastBluetoothName: String? = null
    override var lastModelId: String? = null
    override var lastDeviceId: String? = null
}
