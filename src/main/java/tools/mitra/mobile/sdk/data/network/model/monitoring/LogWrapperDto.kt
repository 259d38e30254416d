/*
 * Bundles log records with phone and OS identifiers into one serializable object.
 */
package tools.mitra.mobile.sdk.data.network.model.monitoring

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * logList is written under the key records.
 */
@Serializable
class LogWrapperDto(
    @SerialName("phoneId")
    val phoneId: String,
    @SerialName("sdkOS")
    val sdkOs: String,
    @SerialName("records")
    val logList: List<LogDto>
)
