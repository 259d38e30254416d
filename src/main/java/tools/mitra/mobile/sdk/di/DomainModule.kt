/*
 * Assembles the SDK's domain layer. The DomainModule interface exposes one property per use case,
 * and DomainModuleImpl answers each one by building that use case around a repository, DAO or
 * logger taken from the DataModule and ApiModule it is given. Those dependencies are reached
 * through Kotlin interface delegation, so the implementation declares no fields of its own and
 * keeps no state between calls. Callers get the module only through the DomainModule factory
 * function, so a DataModule and an ApiModule must be built before it.
 */
package tools.mitra.mobile.sdk.di

import tools.mitra.mobile.sdk.domain.usecase.CreateLicenseUseCase
import tools.mitra.mobile.sdk.domain.usecase.DropOldLogsUseCase
import tools.mitra.mobile.sdk.domain.usecase.FetchAndGetReadableCharacteristics
import tools.mitra.mobile.sdk.domain.usecase.FetchAvailableDeviceModelsUseCase
import tools.mitra.mobile.sdk.domain.usecase.FetchDeviceLicenseUseCase
import tools.mitra.mobile.sdk.domain.usecase.FetchDeviceSdkInfoUseCase
import tools.mitra.mobile.sdk.domain.usecase.GetAvailableDeviceModelsUseCase
import tools.mitra.mobile.sdk.domain.usecase.GetDeviceCharacteristic
import tools.mitra.mobile.sdk.domain.usecase.GetDeviceSdkInfoUseCase
import tools.mitra.mobile.sdk.domain.usecase.GetKnownDevices
import tools.mitra.mobile.sdk.domain.usecase.GetLastDeviceUseCase
import tools.mitra.mobile.sdk.domain.usecase.GetMeasurementUseCase
import tools.mitra.mobile.sdk.domain.usecase.GetReadableCharacteristics
import tools.mitra.mobile.sdk.domain.usecase.ListenCachedMeasurementsUseCase
import tools.mitra.mobile.sdk.domain.usecase.ListenMeasurementsUseCase
import tools.mitra.mobile.sdk.domain.usecase.LoginUseCase
import tools.mitra.mobile.sdk.domain.usecase.LogoutUseCase
import tools.mitra.mobile.sdk.domain.usecase.LogsUseCase
import tools.mitra.mobile.sdk.domain.usecase.RegisterDeviceSdkUseCase
import tools.mitra.mobile.sdk.domain.usecase.SaveUnsentMeasurementsUseCase
import tools.mitra.mobile.sdk.domain.usecase.SendAndSaveMeasurementsUseCase
import tools.mitra.mobile.sdk.domain.usecase.SetBaseUrlUseCase
import tools.mitra.mobile.sdk.domain.usecase.UpdateLastDeviceUseCase
import tools.mitra.mobile.sdk.domain.usecase.bluetooth.DeviceConnectUseCase
import tools.mitra.mobile.sdk.domain.usecase.bluetooth.DeviceDisconnectUseCase
import tools.mitra.mobile.sdk.domain.usecase.bluetooth.IsBluetoothEnabledUseCase
import tools.mitra.mobile.sdk.domain.usecase.bluetooth.ListenCharacteristicUseCase
import tools.mitra.mobile.sdk.domain.usecase.bluetooth.SetGattCharacteristicNotificationUseCase
import tools.mitra.mobile.sdk.domain.usecase.bluetooth.StartScanDevicesUseCase
import tools.mitra.mobile.sdk.domain.usecase.bluetooth.StopScanDevicesUseCase

/**
 * The interface does not promise that a property returns the same instance on each read. In
 * DomainModuleImpl every read builds a new object, so callers should not rely on identity or keep
 * state inside a use case between reads.
 */
interface DomainModule : MitraModule {
    val loginUseCase: LoginUseCase
    val logoutUseCase: LogoutUseCase
    val getAvailableDeviceModelsUseCase: GetAvailableDeviceModelsUseCase
    val fetchDeviceSdkInfoUseCase: FetchDeviceSdkInfoUseCase
    val registerDeviceSdkUseCase: RegisterDeviceSdkUseCase
    val fetchDeviceLicenseUseCase: FetchDeviceLicenseUseCase
    val createLicenseUseCase: CreateLicenseUseCase
    val listenCachedMeasurementsUseCase: ListenCachedMeasurementsUseCase
    val isBluetoothEnabledUseCase: IsBluetoothEnabledUseCase
    val deviceConnectUseCase: DeviceConnectUseCase
    val deviceDisconnectUseCase: DeviceDisconnectUseCase
    val startScanDevicesUseCase: StartScanDevicesUseCase
    val stopScanDevicesUseCase: StopScanDevicesUseCase
    val setGattCharacteristicNotificationUseCase: SetGattCharacteristicNotificationUseCase
    val getDeviceSdkInfoUseCase: GetDeviceSdkInfoUseCase
    val listenCharacteristicUseCase: ListenCharacteristicUseCase
    val fetchAvailableDeviceModelsUseCase: FetchAvailableDeviceModelsUseCase
    val sendAndSaveMeasurementsUseCase: SendAndSaveMeasurementsUseCase
    val getMeasurementsUseCase: GetMeasurementUseCase
    val getKnownDevices: GetKnownDevices
    val sendUnsentMeasurementUseCase: SaveUnsentMeasurementsUseCase
    val getReadableCharacteristics: GetReadableCharacteristics
    val fetchAndGetReadableCharacteristics: FetchAndGetReadableCharacteristics
    val getDeviceSyncCharacteristics: GetDeviceCharacteristic
    val listenMeasurementsUseCase: ListenMeasurementsUseCase
    val setBaseUrlUseCase: SetBaseUrlUseCase
    val logsUseCase: LogsUseCase
    val dropOldLogsUseCase: DropOldLogsUseCase
    val updateLastDeviceUseCase : UpdateLastDeviceUseCase
    val getLastDeviceUseCase : GetLastDeviceUseCase
}

/**
 * Implements DomainModule and also takes on DataModule and ApiModule by delegating them to the
 * constructor arguments. That delegation is how authRepository, deviceRepository, logger and the
 * other unqualified names below resolve. A new use case that needs another dependency can only get
 * it if that dependency is a member of one of these two modules.
 */
private class DomainModuleImpl(
    dataModule: DataModule,
    apiModule: ApiModule,
) : DomainModule, DataModule by dataModule, ApiModule by apiModule {
    /**
     * A getter with no backing field, so each read constructs a new LoginUseCase. Two reads give
     * two distinct objects that both wrap whatever authRepository the delegated module returns at
     * that moment.
     */
    override val loginUseCase: LoginUseCase
        get() = LoginUseCase(authRepository)
    override val logoutUseCase: LogoutUseCase
        get() = LogoutUseCase(authRepository)
    /**
     * The device use cases all wrap deviceRepository, but each read still yields a separate
     * wrapper. This covers the model, SDK info, registration, known-device and
     * readable-characteristic use cases.
     */
    override val getAvailableDeviceModelsUseCase: GetAvailableDeviceModelsUseCase
        get() = GetAvailableDeviceModelsUseCase(deviceRepository)
    override val fetchDeviceSdkInfoUseCase: FetchDeviceSdkInfoUseCase
        get() = FetchDeviceSdkInfoUseCase(deviceRepository)
    override val registerDeviceSdkUseCase: RegisterDeviceSdkUseCase
        get() = RegisterDeviceSdkUseCase(deviceRepository)
    override val fetchDeviceLicenseUseCase: FetchDeviceLicenseUseCase
        get() = FetchDeviceLicenseUseCase(licenseRepository)
    override val createLicenseUseCase: CreateLicenseUseCase
        get() = CreateLicenseUseCase(licenseRepository)
    /**
     * The measurement use cases (get, save unsent, listen cached, and send and save) all wrap
     * measurementRepository.
     */
    override val getMeasurementsUseCase: GetMeasurementUseCase
        get() = GetMeasurementUseCase(measurementRepository)
    override val getKnownDevices: GetKnownDevices
        get() = GetKnownDevices(deviceRepository)
    /**
     * Exposed under the name sendUnsentMeasurementUseCase, but what is built here is a
     * SaveUnsentMeasurementsUseCase.
     */
    override val sendUnsentMeasurementUseCase: SaveUnsentMeasurementsUseCase
        get() = SaveUnsentMeasurementsUseCase(measurementRepository)
    override val getReadableCharacteristics: GetReadableCharacteristics
        get() = GetReadableCharacteristics(deviceRepository)
    override val fetchAndGetReadableCharacteristics: FetchAndGetReadableCharacteristics
        get() = FetchAndGetReadableCharacteristics(deviceRepository)
    /**
     * This is the only Bluetooth use case here that also receives the delegated logger. It is
     * exposed as getDeviceSyncCharacteristics, although its type is GetDeviceCharacteristic.
     */
    override val getDeviceSyncCharacteristics: GetDeviceCharacteristic
        get() = GetDeviceCharacteristic(bluetoothRepository, logger)
    override val listenMeasurementsUseCase: ListenMeasurementsUseCase
        get() = ListenMeasurementsUseCase(bluetoothRepository)
    /**
     * The base URL and last-device use cases share initializationRepository. Setting the URL
     * through one instance and reading the last device through another only agree if that
     * repository keeps the state.
     */
    override val setBaseUrlUseCase: SetBaseUrlUseCase
        get() = SetBaseUrlUseCase(initializationRepository)
    override val logsUseCase: LogsUseCase
        get() = LogsUseCase(monitoringRepository)
    /**
     * Built from monitoringDao directly rather than from monitoringRepository, so it works on the
     * DAO layer that LogsUseCase reaches only through the repository.
     */
    override val dropOldLogsUseCase: DropOldLogsUseCase
        get() = DropOldLogsUseCase(monitoringDao)
    override val updateLastDeviceUseCase: UpdateLastDeviceUseCase
        get() = UpdateLastDeviceUseCase(initializationRepository)
    override val getLastDeviceUseCase: GetLastDeviceUseCase
        get() = GetLastDeviceUseCase(initializationRepository)
    override val listenCachedMeasurementsUseCase: ListenCachedMeasurementsUseCase
        get() = ListenCachedMeasurementsUseCase(measurementRepository)
    /**
     * From here, the Bluetooth use cases (enabled check, connect, disconnect, scan start and stop,
     * notification setup and characteristic listening) each get bluetoothRepository. Scan and
     * connection state therefore lives in that repository, not in these short-lived wrappers.
     */
    override val isBluetoothEnabledUseCase: IsBluetoothEnabledUseCase
        get() = IsBluetoothEnabledUseCase(bluetoothRepository)
    override val deviceConnectUseCase: DeviceConnectUseCase
        get() = DeviceConnectUseCase(bluetoothRepository)
    override val deviceDisconnectUseCase: DeviceDisconnectUseCase
        get() = DeviceDisconnectUseCase(bluetoothRepository)
    override val startScanDevicesUseCase: StartScanDevicesUseCase
        get() = StartScanDevicesUseCase(bluetoothRepository)
    override val stopScanDevicesUseCase: StopScanDevicesUseCase
        get() = StopScanDevicesUseCase(bluetoothRepository)
    override val setGattCharacteristicNotificationUseCase: SetGattCharacteristicNotificationUseCase
        get() = SetGattCharacteristicNotificationUseCase(bluetoothRepository)
    override val getDeviceSdkInfoUseCase: GetDeviceSdkInfoUseCase
        get() = GetDeviceSdkInfoUseCase(deviceRepository)
    override val listenCharacteristicUseCase: ListenCharacteristicUseCase
        get() = ListenCharacteristicUseCase(bluetoothRepository)
    override val fetchAvailableDeviceModelsUseCase: FetchAvailableDeviceModelsUseCase
        get() = FetchAvailableDeviceModelsUseCase(deviceRepository)
    override val sendAndSaveMeasurementsUseCase: SendAndSaveMeasurementsUseCase
        get() = SendAndSaveMeasurementsUseCase(measurementRepository)
}

/**
 * Named after the interface so that call sites read like a constructor call. It returns the
 * private implementation typed as DomainModule, so the delegated DataModule and ApiModule members
 * cannot be reached through this return type. Being internal, it is callable only within this
 * compilation module.
 */
internal fun DomainModule(
    dataModule: DataModule,
    apiModule: ApiModule,
): DomainModule = DomainModuleImpl(
    dataModule,
    apiModule,
)
