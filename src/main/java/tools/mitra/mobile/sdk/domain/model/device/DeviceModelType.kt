/*
 * Holds a device model type as a code, name and description.
 */
package tools.mitra.mobile.sdk.domain.model.device

class DeviceModelType(
    val code: String,
    val name: String,
    val description: String
)
