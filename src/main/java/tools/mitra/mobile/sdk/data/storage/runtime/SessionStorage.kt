/*
 * Holds the last used device identifiers, model and Bluetooth name, plus the base URL.
 */
package tools.mitra.mobile.sdk.data.storage.runtime

internal interface SessionStorage {
    var lastDeviceIdExternal: String?
    var lastDeviceId: String?
    var lastModelId: String?
    var lastBluetoothName: String?
    var baseUrl: String
}
