/*
 * Deletes monitoring records older than one day by handing the monitoring DAO a cutoff time in
 * epoch milliseconds.
 */
package tools.mitra.mobile.sdk.domain.usecase

import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.datetime.Clock
import tools.mitra.mobile.sdk.data.storage.room.monitoring.MonitoringDao

public class DropOldLogsUseCase(
    private val monitoringDao: MonitoringDao
) {

    public suspend operator fun invoke() {
        val now = Clock.System.now()
        // Subtracts a fixed 24-hour duration from the current instant, so the cutoff moves with
        // each call.
        val yesterday = now - 1.toDuration(DurationUnit.DAYS)
        monitoringDao.dropOldRecords(yesterday.toEpochMilliseconds())
    }

}
