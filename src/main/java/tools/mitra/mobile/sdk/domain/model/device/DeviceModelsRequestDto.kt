/*
 * Groups optional device model criteria, each defaulting to null, so callers set only those they
 * need.
 */
package tools.mitra.mobile.sdk.domain.model.device

class DeviceModelsRequestDto(
    val name: String? = null,
    val description: String? = null,
    val manufacturer: String? = null,
    val type: DeviceModelType? = null,
    val isSdkCompatible: Boolean? = null
)
