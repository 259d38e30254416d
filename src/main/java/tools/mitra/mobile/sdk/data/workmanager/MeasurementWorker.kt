/*
 * Background WorkManager job that uploads stored unsent measurements to the backend, sending one
 * request per device. Rows come from MeasurementDao, are grouped by deviceId, are mapped to DTOs
 * with timestamps converted by DateTimeManager, and are wrapped for MeasurementApi. Each device's
 * rows are deleted only after its request returns.
 */
package tools.mitra.mobile.sdk.data.workmanager

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import io.ktor.client.plugins.ResponseException
import tools.mitra.mobile.sdk.data.datetime.DateTimeManager
import tools.mitra.mobile.sdk.data.network.api.measurement.MeasurementApi
import tools.mitra.mobile.sdk.data.network.mapping.mapToDto
import tools.mitra.mobile.sdk.data.network.model.measurement.MeasurementWrapperDto
import tools.mitra.mobile.sdk.data.storage.room.donation.MeasurementDao
import tools.mitra.mobile.sdk.di.mitraInject

internal class MeasurementWorker(
    context: Context,
    workerParameters: WorkerParameters,
) : CoroutineWorker(context, workerParameters) {

    private val measurementDao: MeasurementDao by mitraInject { measurementDao }

    private val api: MeasurementApi by mitraInject { measurementApiService }

    private val dateTimeManager: DateTimeManager by mitraInject { dateTimeManager }

    override suspend fun doWork(): Result {
        return try {
            // Get data from db
            val unsentMeasurements = measurementDao.getUnsentMeasurements()
            // groupBy keeps each device's rows in their stored order. For example, rows for
            // devices A, B, A give two requests: A with two rows and B with one.
            val unsentMeasurementsMap = unsentMeasurements.groupBy { it.deviceId }

            // Send to backend
            unsentMeasurementsMap.forEach { (deviceId, entityList) ->
                val measurementsDto = entityList.map { it.mapToDto { timeStamp -> dateTimeManager.convertTimeStampToDateTime(timeStamp) } }
                val measurementWrapperDto = MeasurementWrapperDto(data = measurementsDto)
                // If this call throws, this device's rows are not deleted, but rows for devices
                // sent earlier in this loop are already gone.
                api.sendMeasurements(
                    deviceId, measurementWrapperDto
                )

                // Delete from db the rows just sent; rows stored meanwhile wait for the next run
                measurementDao.deleteUnsentMeasurements(entityList)
            }
            Result.success()
        } catch (e: ResponseException) {
            // A response exception asks WorkManager to run the job again later.
            Result.retry()
        } catch (e: Exception) {
            // Any other exception ends the work as failed, with no retry.
            Result.failure()
        }
    }
}
