package tools.mitra.mobile.sdk.data.network.model.measurement

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Payload lists measurements under "Usages"; no default, so absence fails decoding.
 */
@Serializable
internal data class MeasurementWrapperDto(
    @SerialName("Usages")
    val usages: List<MeasurementDto>
)
