/*
 * Sends device logs through the monitoring repository, then optionally hands the repository's
 * stored logs to a callback.
 */
package tools.mitra.mobile.sdk.domain.usecase

import tools.mitra.mobile.sdk.domain.repository.MonitoringRepository

class LogsUseCase(
    private val monitoringRepository: MonitoringRepository,
) {
    suspend operator fun invoke(
        phoneId: String,
        modelId: String?,
        deviceId: String,
        bluetoothName: String?,
        deviceIdExternal: String?,
        logs: ((List<Pair<Long, String>>) -> Unit)? = null,
    ) {
        monitoringRepository.sendLogs(
            phoneId = phoneId,
            deviceId = deviceId,
            modelId = modelId,
            bluetoothName = bluetoothName,
            deviceIdExternal = deviceIdExternal
        )
        // Runs only after sendLogs completes without throwing, and a null callback skips the
        // getLogs call entirely.
        logs?.invoke(monitoringRepository.getLogs())
    }
}
