/*
 * Connects domain measurements to the local measurement DAO and the remote measurement API. Reads
 * come from the DAO and are mapped to domain objects, and writes map domain objects to entities
 * tagged with the device id. Uploads wrap DTOs whose timestamps are converted through
 * DateTimeManager. Unsent measurements are stored before the platform-level send is triggered.
 */
package tools.mitra.mobile.sdk.data.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import tools.mitra.mobile.sdk.PlatformConfiguration
import tools.mitra.mobile.sdk.data.datetime.DateTimeManager
import tools.mitra.mobile.sdk.data.network.api.measurement.MeasurementApi
import tools.mitra.mobile.sdk.data.network.api.measurement.sendUnsentMeasurements
import tools.mitra.mobile.sdk.data.network.mapping.mapToUnsentEntities
import tools.mitra.mobile.sdk.data.network.mapping.toMeasurementDto
import tools.mitra.mobile.sdk.data.network.mapping.toMeasurementEntity
import tools.mitra.mobile.sdk.data.network.mapping.toMeasurementList
import tools.mitra.mobile.sdk.data.network.model.measurement.MeasurementWrapperDto
import tools.mitra.mobile.sdk.data.storage.room.donation.MeasurementDao
import tools.mitra.mobile.sdk.domain.model.measurement.Measurement
import tools.mitra.mobile.sdk.domain.repository.MeasurementRepository

internal class MeasurementRepositoryImpl(
    private val platformConfiguration: PlatformConfiguration,
    private val api: MeasurementApi,
    private val dateTimeManager: DateTimeManager,
    private val measurementDao: MeasurementDao,
) : MeasurementRepository {

    /**
     * Each emission from the DAO is narrowed to the device and remapped to domain measurements.
     */
    override fun listenMeasurementsById(deviceId: String): Flow<List<Measurement>> {
        // The DAO flow is not scoped to a device, so each emitted list is filtered in memory; a
        // device with no rows gets an empty list, not a skipped emission.
        return measurementDao.listenMeasurementList().map {
            it.filter { entity -> entity.deviceId == deviceId }.toMeasurementList()
        }
    }

    override suspend fun saveMeasurements(deviceId: String, measurements: List<Measurement>) {
        measurementDao.insertMeasurements(
            measurements.toMeasurementEntity(deviceId = deviceId)
        )
    }

    /**
     * Here the device filter and the count limit are both passed to the DAO query, unlike
     * listenMeasurementsById, which filters in memory.
     */
    override suspend fun getMeasurements(deviceId: String, count: Int): List<Measurement> {
        return measurementDao.getMeasurements(deviceId, count).toMeasurementList()
    }

    override suspend fun sendMeasurement(deviceId: String, measurements: List<Measurement>) {
        // The device id is used twice: as the request id and inside each mapped DTO.
        api.sendMeasurements(
            id = deviceId,
            measurement = MeasurementWrapperDto(
                data = measurements.toMeasurementDto(
                    deviceId = deviceId,
                    mapDate = dateTimeManager::convertTimeStampToDateTime
                )
            )
        )
    }

    override suspend fun saveUnsentMeasurements(deviceId: String, measurements: List<Measurement>) {
        // The insert is awaited before the send is triggered, so the rows are already stored when
        // sendUnsentMeasurements runs.
        measurementDao.insertUnsentMeasurements(measurements.mapToUnsentEntities(deviceId = deviceId))
        platformConfiguration.sendUnsentMeasurements()
    }
}
