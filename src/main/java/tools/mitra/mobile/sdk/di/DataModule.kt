package tools.mitra.mobile.sdk.di

import tools.mitra.mobile.sdk.MitraLogger
import tools.mitra.mobile.sdk.data.datetime.DateTimeManager
import tools.mitra.mobile.sdk.data.storage.room.MitraSdkDatabase
import tools.mitra.mobile.sdk.data.storage.room.donation.MeasurementDao
import tools.mitra.mobile.sdk.data.storage.room.monitoring.MonitoringDao
import tools.mitra.mobile.sdk.domain.repository.AuthRepository
import tools.mitra.mobile.sdk.domain.repository.BluetoothRepository
import tools.mitra.mobile.sdk.domain.repository.DeviceRepository
import tools.mitra.mobile.sdk.domain.repository.InitializationRepository
import tools.mitra.mobile.sdk.domain.repository.LicenseRepository
import tools.mitra.mobile.sdk.domain.repository.MeasurementRepository
import tools.mitra.mobile.sdk.domain.repository.MonitoringRepository

/*
    DI interface для Data слоя
 */
interface DataModule : MitraModule {
    /**
     * AppModule re-exposes every property here through delegation. Reusing a name from another
     * module forces an explicit override there.
     */
    val database: MitraSdkDatabase
    val measurementDao: MeasurementDao
    val monitoringDao: MonitoringDao
    val logger: MitraLogger
    /**
     * Repositories are typed by the domain.repository interfaces, so consumers of this module see
     * only those contracts, not the data-layer implementations.
     */
    val authRepository: AuthRepository
    val initializationRepository: InitializationRepository
    val deviceRepository: DeviceRepository
    val licenseRepository: LicenseRepository
    val bluetoothRepository: BluetoothRepository
    val measurementRepository: MeasurementRepository
    val dateTimeManager: DateTimeManager
    val monitoringRepository: MonitoringRepository
}
