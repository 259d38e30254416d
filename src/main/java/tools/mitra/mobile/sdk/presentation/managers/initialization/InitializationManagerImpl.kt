/*
 * Passes setup requests on to use cases. The base URL is set on the caller's thread. Dropping old
 * logs and fetching logs run as coroutines on an IO scope, and any failure is sent to the logger.
 * Fetching logs first reads the last device. It then passes that device's identifiers and the
 * phone id to the logs use case, and turns each returned pair into a Log for the caller.
 */
package tools.mitra.mobile.sdk.presentation.managers.initialization

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import tools.mitra.mobile.sdk.MitraLogger
import tools.mitra.mobile.sdk.PlatformConfiguration
import tools.mitra.mobile.sdk.domain.usecase.DropOldLogsUseCase
import tools.mitra.mobile.sdk.domain.usecase.GetLastDeviceUseCase
import tools.mitra.mobile.sdk.domain.usecase.LogsUseCase
import tools.mitra.mobile.sdk.domain.usecase.SetBaseUrlUseCase
import tools.mitra.mobile.sdk.getPhoneId
import tools.mitra.mobile.sdk.presentation.managers.Log

class InitializationManagerImpl(
    private val setBaseUrlUseCase: SetBaseUrlUseCase,
    private val dropOldLogsUseCase: DropOldLogsUseCase,
    private val logsUseCase: LogsUseCase,
    private val logger: MitraLogger,
    private val getLastDeviceUseCase: GetLastDeviceUseCase,
    private val platformConfiguration: PlatformConfiguration
) : InitializationManager {
    /**
     * SupervisorJob stops one failed launch from cancelling the scope, so later calls on this
     * manager still run.
     */
    private val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, exception ->
            logger.logE(exception, exception.message.orEmpty())
        })

    override fun setBaseUrl(url: String) {
        setBaseUrlUseCase(url)
    }

    override fun dropOldLogs() {
        scope.launch {
            dropOldLogsUseCase()
        }
    }

    override fun handleLogs(logs: ((List<Log>) -> Unit)?) {
        // The device is read on the calling thread before the coroutine starts, so its values are
        // fixed at call time.
        val device = getLastDeviceUseCase()
        scope.launch {
            logsUseCase(
                getPhoneId(platformConfiguration),
                device.modelId,
                device.deviceId,
                device.bluetoothName,
                device.deviceIdExternal,
            ) { logList ->
                // Each pair holds the numeric value first and the message second
                logs?.invoke(logList.map { log -> Log(log.second, log.first) })
            }
        }
    }
}
