/*
 * Assembles the SDK's presentation layer: a factory takes four lower-level modules and returns one
 * object that both exposes them and builds the managers from their use cases, logger and
 * configuration. The device manager is the only manager kept as a single instance; the others are
 * constructed afresh from the same dependencies each time they are read.
 */
package tools.mitra.mobile.sdk.di

import tools.mitra.mobile.sdk.presentation.managers.authorization.AuthorizationManager
import tools.mitra.mobile.sdk.presentation.managers.authorization.AuthorizationManagerImpl
import tools.mitra.mobile.sdk.presentation.managers.device.DeviceManager
import tools.mitra.mobile.sdk.presentation.managers.device.DeviceManagerImpl
import tools.mitra.mobile.sdk.presentation.managers.initialization.InitializationManager
import tools.mitra.mobile.sdk.presentation.managers.initialization.InitializationManagerImpl
import tools.mitra.mobile.sdk.presentation.managers.measurement.MeasurementManager
import tools.mitra.mobile.sdk.presentation.managers.measurement.MeasurementManagerImpl

/**
 * The returned anonymous object implements PresentationModule and delegates DomainModule,
 * ApiModule, DataModule and AppContextModule to the passed instances, so each unqualified name
 * below, such as loginUseCase or logger, resolves through those delegates.
 */
internal fun PresentationModule(
    domainModule: DomainModule,
    apiModule: ApiModule,
    dataModule: DataModule,
    appContextModule: AppContextModule,
): PresentationModule = object : PresentationModule,
    DomainModule by domainModule,
    ApiModule by apiModule,
    DataModule by dataModule,
    AppContextModule by appContextModule {
    // The device manager is created once; the other managers are created on every access.
    override val deviceManager: DeviceManager by lazy {
        // Kotlin's default lazy is synchronized, so concurrent first reads still construct one
        // DeviceManagerImpl; the use cases are read from the delegates at that first access and
        // kept for the life of this object.
        DeviceManagerImpl(
            getAvailableDeviceModelsUseCase = getAvailableDeviceModelsUseCase,
            fetchAvailableDeviceModelsUseCase = fetchAvailableDeviceModelsUseCase,
            fetchDeviceSdkInfoUseCase = fetchDeviceSdkInfoUseCase,
            registerDeviceSdkUseCase = registerDeviceSdkUseCase,
            fetchDeviceLicenseUseCase = fetchDeviceLicenseUseCase,
            createLicenseUseCase = createLicenseUseCase,
            bluetoothEnabledUseCase = isBluetoothEnabledUseCase,
            startScanDevicesUseCase = startScanDevicesUseCase,
            stopScanDevicesUseCase = stopScanDevicesUseCase,
            deviceConnectUseCase = deviceConnectUseCase,
            deviceDisconnectUseCase = deviceDisconnectUseCase,
            setGattCharacteristicNotificationUseCase = setGattCharacteristicNotificationUseCase,
            getDeviceSdkInfoUseCase = getDeviceSdkInfoUseCase,
            sendAndSaveMeasurementsUseCase = sendAndSaveMeasurementsUseCase,
            getKnownDevices = getKnownDevices,
            sendUnsentMeasurementUseCase = sendUnsentMeasurementUseCase,
            fetchAndGetReadableCharacteristics = fetchAndGetReadableCharacteristics,
            getReadableCharacteristics = getReadableCharacteristics,
            getDeviceSyncCharacteristics = getDeviceSyncCharacteristics,
            listenMeasurementsUseCase = listenMeasurementsUseCase,
            logger = logger,
            updateLastDeviceUseCase = updateLastDeviceUseCase,
        )
    }

    // Because this is a getter, two reads yield two distinct instances; callers wanting one shared
    // manager must keep the reference.
    override val authorizationManager: AuthorizationManager
        get() = AuthorizationManagerImpl(
            loginUseCase = loginUseCase,
            logoutUseCase = logoutUseCase,
            logger = logger,
        )

    // Receives the same sendAndSaveMeasurementsUseCase property the device manager is given; its
    // getMeasurementUseCase parameter is bound to getMeasurementsUseCase.
    override val measurementManager: MeasurementManager
        get() = MeasurementManagerImpl(
            logger = logger,
            sendAndSaveMeasurementsUseCase = sendAndSaveMeasurementsUseCase,
            getMeasurementUseCase = getMeasurementsUseCase,
        )

    // Built anew on each read, so it takes platformConfiguration and getLastDeviceUseCase as those
    // properties stand at that read.
    override val initializationManager: InitializationManager
        get() = InitializationManagerImpl(
            setBaseUrlUseCase = setBaseUrlUseCase,
            dropOldLogsUseCase = dropOldLogsUseCase,
            logsUseCase = logsUseCase,
            logger = logger,
            getLastDeviceUseCase = getLastDeviceUseCase,
            platformConfiguration = platformConfiguration,
        )
}
