/*
 * Uploads all stored monitoring records to the monitoring API in one request, tagged with phone,
 * device, model and OS identifiers, and also exposes the same records locally as time and message
 * pairs.
 */
package tools.mitra.mobile.sdk.data.repository

import tools.mitra.mobile.sdk.getOsName
import tools.mitra.mobile.sdk.data.datetime.DateTimeManager
import tools.mitra.mobile.sdk.data.network.api.monitoring.MonitoringApi
import tools.mitra.mobile.sdk.data.network.mapping.toLogWrapperDto
import tools.mitra.mobile.sdk.data.storage.room.monitoring.MonitoringDao
import tools.mitra.mobile.sdk.domain.repository.MonitoringRepository

internal class MonitoringRepositoryImpl(
    private val monitoringApi: MonitoringApi,
    private val monitoringDao: MonitoringDao,
    private val dateTimeManager: DateTimeManager
) : MonitoringRepository {

    override suspend fun sendLogs(
        phoneId: String,
        deviceId: String,
        modelId: String?,
        bluetoothName: String?,
        deviceIdExternal: String?
    ) {
        // Every stored record goes out in one request and none is deleted here, so repeated calls
        // resend them.
        monitoringApi.sendLogs(
            monitoringDao.getRecords().toLogWrapperDto(
                phoneId = phoneId,
                sdkOs = getOsName(),
                bluetoothName = bluetoothName,
                modelId = modelId,
                deviceIdExternal = deviceIdExternal,
                deviceId = deviceId
            ) {
                // Only the upload converts timestamps through DateTimeManager.
                dateTimeManager.convertTimeStampToDateTime(it)
            }
        )
    }

    override suspend fun getLogs(): List<Pair<Long, String>> {
        // Unlike sendLogs, the raw timestamp is returned unconverted, paired with its message.
        return monitoringDao.getRecords().map { it.time to it.message }
    }
}
