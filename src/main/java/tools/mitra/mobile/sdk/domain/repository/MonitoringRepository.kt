/*
 * Sends logs tagged with phone and device identity, and returns logs as pairs of a Long and a
 * String.
 */
package tools.mitra.mobile.sdk.domain.repository

import kotlin.Pair

interface MonitoringRepository {
    /**
     * Only phoneId and deviceId are required; model, Bluetooth name and external id may be null.
     */
    suspend fun sendLogs(phoneId: String,
                         deviceId: String,
                         modelId: String?,
                         bluetoothName: String?,
                         deviceIdExternal: String?
                         )

    suspend fun getLogs(): List<Pair<Long, String>>
}
