/*
 * Lets Room keep a model's characteristic list as JSON text. Decoding uses default Json settings,
 * so stored text with unknown keys throws.
 */
package tools.mitra.mobile.sdk.data.storage.room.device

import androidx.room.TypeConverter
import kotlinx.serialization.json.Json
import tools.mitra.mobile.sdk.data.network.model.device.GattCharacteristicDto

/**
 * Stores a model's GATT characteristics as one JSON text column.
 */
class Converters {
    @TypeConverter
    fun fromCharacteristicDetails(value: List<GattCharacteristicDto>): String = Json.encodeToString(value)

    @TypeConverter
    fun toCharacteristicDetails(value: String): List<GattCharacteristicDto> = Json.decodeFromString(value)
}
