/*
 * Logs error and debug messages both to Kermit's console pipeline and to a monitoring table
 * through MonitoringDao. Each call forwards to Kermit only when the configured minimum severity
 * permits, then launches an insert on a background scope regardless of that filter. Records carry
 * the message, the current epoch milliseconds, a severity label and, for errors, the stack trace.
 */
package tools.mitra.mobile.sdk

import co.touchlab.kermit.Logger
import co.touchlab.kermit.Severity
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import tools.mitra.mobile.sdk.data.storage.room.monitoring.MonitoringDao
import tools.mitra.mobile.sdk.data.storage.room.monitoring.entity.MonitoringEntity

class KermitLogger(
    private val monitoringDao: MonitoringDao
): MitraLogger {

    // Failures while storing log records are ignored
    private val scope: CoroutineScope = CoroutineScope(
        SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, _ -> }
    )

    // Kermit
    override fun logE(e: Throwable, message: String) {
        val tag = Logger.tag
        if (Logger.config.minSeverity <= Severity.Error) {
            Logger.processLog(Severity.Error, tag, e, message)
        }
        scope.launch {
            monitoringDao.insertRecord(createMonitoringEntity(message, "Error", e.stackTraceToString()))
        }
    }

    override fun logD(message: String) {
        val tag = Logger.tag
        if (Logger.config.minSeverity <= Severity.Debug){
            Logger.processLog(Severity.Debug, tag, null, message)
        }
        scope.launch {
            monitoringDao.insertRecord(createMonitoringEntity(message, "Debug"))
        }
    }

    /**
     * Debug records use the default empty stackTrace.
     */
    private fun createMonitoringEntity(
        message: String,
        severity: String,
        stackTrace: String = ""
    ): MonitoringEntity =
        MonitoringEntity(
            message = message,
            time = Clock.System.now().toEpochMilliseconds(),
            severity = severity,
            stackTrace = stackTrace
        )
}
