/*
 * Serializable settings payload that holds a GATT characteristic list and a parser settings
 * string, either of which may be null.
 */
package tools.mitra.mobile.sdk.data.network.model.device

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public data class SdkSettingsDto(
    @SerialName("gattCharacteristics") val gattChars: List<GattCharacteristicDto?>?,
    val gattParserSettings: String?,
)
