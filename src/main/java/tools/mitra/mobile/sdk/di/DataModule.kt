/*
 * Builds the data layer's dependency graph: an interface lists the database, DAOs, logger,
 * repositories and date-time manager, and a factory function implements it on top of an
 * app-context module and an API module. Most members are lazy, so each is created once, on first
 * read, and then shared. Every DAO comes from the one database instance, and the logger writes
 * through the monitoring DAO. Three members are plain getters that return a new instance on every
 * read.
 */
package tools.mitra.mobile.sdk.di

import tools.mitra.mobile.sdk.KermitLogger
import tools.mitra.mobile.sdk.MitraLogger
import tools.mitra.mobile.sdk.data.datetime.DateTimeManager
import tools.mitra.mobile.sdk.data.datetime.DateTimeManagerImpl
import tools.mitra.mobile.sdk.data.repository.AuthRepositoryImpl
import tools.mitra.mobile.sdk.data.repository.DeviceRepositoryImpl
import tools.mitra.mobile.sdk.data.repository.InitializationRepositoryImpl
import tools.mitra.mobile.sdk.data.repository.LicenseRepositoryImpl
import tools.mitra.mobile.sdk.data.repository.MeasurementRepositoryImpl
import tools.mitra.mobile.sdk.data.repository.MonitoringRepositoryImpl
import tools.mitra.mobile.sdk.data.storage.room.MitraSdkDatabase
import tools.mitra.mobile.sdk.data.storage.room.donation.MeasurementDao
import tools.mitra.mobile.sdk.data.storage.room.getDatabaseBuilder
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
    val database: MitraSdkDatabase
    val measurementDao: MeasurementDao
    val monitoringDao: MonitoringDao
    val logger: MitraLogger
    val authRepository: AuthRepository
    val initializationRepository: InitializationRepository
    val deviceRepository: DeviceRepository
    val licenseRepository: LicenseRepository
    val bluetoothRepository: BluetoothRepository
    val measurementRepository: MeasurementRepository
    val dateTimeManager: DateTimeManager
    val monitoringRepository: MonitoringRepository
}

/**
 * Class delegation makes the members of both passed modules part of this object, so they can be
 * used here without qualification.
 */
internal fun DataModule(appContextModule: AppContextModule, apiModule: ApiModule): DataModule = object : DataModule, AppContextModule by appContextModule, ApiModule by apiModule {
    // Built only on first access. The DAOs and the device repository all read from this single
    // instance, so they share one database.
    override val database: MitraSdkDatabase by lazy {
        getDatabaseBuilder(platformConfiguration).build()
    }

    override val measurementDao: MeasurementDao by lazy {
        database.measurementDao()
    }

    override val monitoringDao: MonitoringDao by lazy {
        database.monitoringDao()
    }

    // The logger depends on the monitoring DAO, so the first log call also opens the database.
    override val logger: MitraLogger by lazy { KermitLogger(monitoringDao) }

    override val authRepository: AuthRepository by lazy {
        AuthRepositoryImpl(authApiService, encryptedSettings)
    }

    override val deviceRepository: DeviceRepository by lazy {
        DeviceRepositoryImpl(deviceApiService, database.deviceDao(), platformConfiguration)
    }

    override val licenseRepository: LicenseRepository by lazy {
        LicenseRepositoryImpl(deviceApiService)
    }

    // Created once from the platform configuration, the lazy logger and session storage.
    override val bluetoothRepository: BluetoothRepository by lazy {
        bluetoothRepository(platformConfiguration, logger, sessionStorage)
    }

    // The date-time manager is read once, when this lazy value is created, and kept for the
    // repository's lifetime.
    override val measurementRepository: MeasurementRepository by lazy {
        MeasurementRepositoryImpl(
            platformConfiguration = platformConfiguration,
            api = measurementApiService,
            dateTimeManager = dateTimeManager,
            measurementDao = measurementDao
        )
    }

    // Not cached: each read builds a new repository, though all of them share the same session
    // storage.
    override val initializationRepository: InitializationRepository
        get() = InitializationRepositoryImpl(sessionStorage)
    override val dateTimeManager: DateTimeManager
        get() = DateTimeManagerImpl()

    // Each read creates a repository with a fresh date-time manager but the shared lazy monitoring
    // DAO.
    override val monitoringRepository: MonitoringRepository
        get() = MonitoringRepositoryImpl(monitoringApi, monitoringDao, dateTimeManager)
}
