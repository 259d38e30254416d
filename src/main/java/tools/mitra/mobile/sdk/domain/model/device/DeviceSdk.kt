/*
 * Describes one device, with its firmware and external id, together with the full DeviceModel it
 * belongs to.
 */
package tools.mitra.mobile.sdk.domain.model.device

class DeviceSdk(
    val deviceId: String,
    val name: String,
    val description: String,
    val comment: String,
    val deviceIdExternal: String,
    val firmware: String,
    val deviceModel: DeviceModel
)
