/*
 * Declares the contract for sending a wrapped log payload onward.
 */
package tools.mitra.mobile.sdk.data.network.api.monitoring

import tools.mitra.mobile.sdk.data.network.model.monitoring.LogWrapperDto

interface MonitoringApi {
    suspend fun sendLogs(log: LogWrapperDto)
}
