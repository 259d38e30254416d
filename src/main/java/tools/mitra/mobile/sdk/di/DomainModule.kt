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
 * A val here promises only a readable property, not a single instance. An implementation may cache
 * a use case or build a new one on each read.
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
    /**
     * The property name and its type differ, and callers reach GetMeasurementUseCase through this
     * name.
     */
    val getMeasurementsUseCase: GetMeasurementUseCase
    val getKnownDevices: GetKnownDevices
    /**
     * Callers reach SaveUnsentMeasurementsUseCase through this name, so renaming either the
     * property or the type changes call sites separately.
     */
    val sendUnsentMeasurementUseCase: SaveUnsentMeasurementsUseCase
    val getReadableCharacteristics: GetReadableCharacteristics
    val fetchAndGetReadableCharacteristics: FetchAndGetReadableCharacteristics
    /**
     * The property name and its type differ; this exposes a GetDeviceCharacteristic.
     */
    val getDeviceSyncCharacteristics: GetDeviceCharacteristic
    val listenMeasurementsUseCase: ListenMeasurementsUseCase
    val setBaseUrlUseCase: SetBaseUrlUseCase
    val logsUseCase: LogsUseCase
    val dropOldLogsUseCase: DropOldLogsUseCase
    val updateLastDeviceUseCase : UpdateLastDeviceUseCase
    val getLastDeviceUseCase : GetLastDeviceUseCase
}
