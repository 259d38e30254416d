/*
 * Holds identifiers of the last device; only deviceId is required.
 */
package tools.mitra.mobile.sdk.domain.model

data class LastDeviceInfo(
    val deviceId: String,
    val deviceIdExternal: String?,
    val modelId: String?,
    val bluetoothName: String?,
)
