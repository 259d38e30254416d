/*
 * Turns a GATT UUID into a readable name using the bundled JSON table. Each GattType supplies the
 * top-level group key and the fallback text. lookup loads the table and hands it to getGattValue.
 * getGattValue takes the group object, then the UUID entry, and falls back to the type's unknown
 * text when either is missing.
 */
package tools.mitra.mobile.sdk.util

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import tools.mitra.mobile.sdk.PlatformConfiguration

object GattAttributes {
    /**
     * The JSON asset is read and parsed again on every call. Read or parse errors from
     * getJsonFromAssets are thrown to the caller and do not give the fallback text.
     */
    fun lookup(
        platformConfiguration: PlatformConfiguration,
        uuid: String,
        gattType: GattType
    ): String = getGattValue(
        gattJson = getJsonFromAssets(platformConfiguration, GATT_JSON_FILENAME),
        uuid = uuid,
        gattGroupKey = gattType.key,
        unknownText = gattType.unknownText
    )

    private fun getGattValue(
        gattJson: JsonObject,
        uuid: String,
        gattGroupKey: String,
        unknownText: String
    ): String {
        return try {
            // A missing group or UUID throws so the catch below returns unknownText. A
            // non-primitive entry makes jsonPrimitive throw and ends the same way.
            gattJson[gattGroupKey]?.jsonObject?.get(uuid)?.jsonPrimitive?.content ?: throw Exception()
        } catch (e: Exception) {
            e.printStackTrace()
            unknownText
        }
    }

    enum class GattType(
        val key: String,
        val unknownText: String,
    ) {
        /**
         * For example, an unlisted service UUID gives "unknown_service".
         */
        GATT_SERVICES(GATT_SERVICES_KEY, "unknown_service"),
        GATT_DESCRIPTORS(GATT_DESCRIPTORS_KEY, "unknown_descriptor"),
        GATT_CHARACTERISTICS(GATT_CHARACTERISTICS_KEY, "unknown_characteristic")
    }
}
