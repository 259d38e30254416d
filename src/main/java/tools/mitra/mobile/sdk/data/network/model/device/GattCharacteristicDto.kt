/*
 * Kotlinx-serializable record of one GATT characteristic; all five string fields are required when
 * decoding.
 */
package tools.mitra.mobile.sdk.data.network.model.device

import kotlinx.serialization.Serializable

@Serializable
public data class GattCharacteristicDto(
    val uuid: String,
    val name: String,
    val kind: String,
    val mode: String,
    val descriptorId: String,
)
