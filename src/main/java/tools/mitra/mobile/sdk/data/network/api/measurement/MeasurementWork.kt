/*
 * Queues a one-time WorkManager job that sends the stored unsent measurements, using the context
 * carried by PlatformConfiguration.
 */
package tools.mitra.mobile.sdk.data.network.api.measurement

import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import tools.mitra.mobile.sdk.PlatformConfiguration
import tools.mitra.mobile.sdk.data.workmanager.MeasurementWorker

/**
 * Hands the stored unsent measurements to MeasurementWorker.
 */
internal fun PlatformConfiguration.sendUnsentMeasurements() {
    // No unique name or constraints are set, so each call queues another request.
    WorkManager.getInstance(context).enqueue(OneTimeWorkRequestBuilder<MeasurementWorker>().build())
}
