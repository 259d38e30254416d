/*
 * Unwraps a JSON object whose Usages array holds the measurement records.
 */
package tools.mitra.mobile.sdk.data.network.model.measurement

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MeasurementWrapperDto(
    @SerialName("Usages")
    val data: List<MeasurementDto>
)
