/*
 * Holds one measurement record decoded from JSON with kotlinx.serialization.
 */
package tools.mitra.mobile.sdk.data.network.model.measurement

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing ResultsCountPerMeasurement key decodes as zero.
 */
@Serializable
data class MeasurementDto(
    val createdAt: String,
    val comment: String,
    @SerialName("ResultsCountPerMeasurement") val resultCount: Int = 0
)
