/*
 * Names the bundled GATT asset and its top-level group keys, and loads that file as a JSON object.
 * JvmName puts these top-level members into a class named GattAttributesKt for Java callers.
 */
@file:JvmName("GattAttributesKt")

package tools.mitra.mobile.sdk.util

import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import mitra.mitrasdk.generated.resources.Res
import tools.mitra.mobile.sdk.PlatformConfiguration

const val GATT_JSON_FILENAME = "gatt.json"
const val GATT_SERVICES_KEY = "gattServices"
const val GATT_DESCRIPTORS_KEY = "gattDescriptors"
const val GATT_CHARACTERISTICS_KEY = "gattCharacteristics"

fun getJsonFromAssets(
    platformConfiguration: PlatformConfiguration,
    filename: String
): JsonObject = runBlocking {
    // Blocks the calling thread until the resource bytes under files/ are read.
    Res.readBytes("files/$filename")
}.decodeToString().let {
    // The bytes are decoded as UTF-8. Malformed JSON, or a root that is not an object, throws.
    Json.decodeFromString<JsonObject>(it)
}
