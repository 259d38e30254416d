/*
 * Serializable log record whose properties map to differently named JSON keys, such as severity to
 * LogLevel.
 */
package tools.mitra.mobile.sdk.data.network.model.monitoring

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Severity and time are unchecked strings; only the four device fields are nullable.
 */
@Serializable
data class LogDto(
    @SerialName("Message")
    val message: String,
    @SerialName("LogLevel")
    val severity: String,
    @SerialName("Timestamp")
    val time: String,
    @SerialName("BluetoothName")
    val bluetoothName: String?,
    @SerialName("DeviceId")
    val deviceId: String?,
    @SerialName("DeviceIdExternal")
    val deviceIdExternal: String?,
    @SerialName("ModelId")
    val modelId: String?
)
