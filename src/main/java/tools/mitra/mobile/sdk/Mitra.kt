/*
 * Serves as the public entry point of the SDK, passing every call to one of four injected
 * managers. init must run first: it prepares dependency injection, sets the base URL, drops old
 * logs, logs in, waits for authorization and then fetches the available devices. The remaining
 * methods are thin pass-throughs for logs, logout, Bluetooth state, scanning, connecting,
 * measurements and disconnecting.
 */
package tools.mitra.mobile.sdk

import tools.mitra.mobile.sdk.di.mitraInject
import tools.mitra.mobile.sdk.di.prepareIosDi
import tools.mitra.mobile.sdk.domain.model.measurement.Measurement
import tools.mitra.mobile.sdk.domain.usecase.bluetooth.callback.CharacteristicCallback
import tools.mitra.mobile.sdk.domain.usecase.bluetooth.callback.OnScanDevicesCallback
import tools.mitra.mobile.sdk.presentation.managers.Log
import tools.mitra.mobile.sdk.presentation.managers.authorization.AuthorizationManager
import tools.mitra.mobile.sdk.presentation.managers.device.DeviceManager
import tools.mitra.mobile.sdk.presentation.managers.initialization.InitializationManager
import tools.mitra.mobile.sdk.presentation.managers.measurement.MeasurementManager
import tools.mitra.mobile.sdk.util.InitializationLock

object Mitra {
    private val authorizationManager: AuthorizationManager by mitraInject { authorizationManager }
    private val deviceManager: DeviceManager by mitraInject { deviceManager }
    private val measurementManager: MeasurementManager by mitraInject { measurementManager }
    private val initializationManager: InitializationManager by mitraInject { initializationManager }

    fun init(userName: String, password: String, baseUrl: String = "https://staging.service.example/") {
        // Runs before any of the mitraInject-delegated managers is read.
        prepareIosDi()
        initializationManager.setBaseUrl(url = baseUrl)
        initializationManager.dropOldLogs()
        authorizationManager.login(userName, password)
        // Waits on the lock for the AUTHORIZED state, so fetchAvailableDevices runs only after
        // that state is reached.
        InitializationLock.await(InitializationLock.State.AUTHORIZED)
        deviceManager.fetchAvailableDevices()
    }

    /**
     * A null callback is passed on unchanged.
     */
    fun logs(logs: ((List<Log>) -> Unit)? = null) {
        initializationManager.handleLogs(logs)
    }

    fun logout() {
        authorizationManager.logout()
    }

    fun isBluetoothEnabled() = deviceManager.isBluetoothEnabled()

    fun startScanDevices(callback: OnScanDevicesCallback) {
        deviceManager.startScanDevices(callback)
    }

    fun stopScanDevices(callback: OnScanDevicesCallback) {
        deviceManager.stopScanDevices(callback)
    }

    /**
     * Returns the manager's Boolean result unchanged; the device id arrives separately through
     * onDeviceIdObtained.
     */
    fun connect(address: String, callback: CharacteristicCallback, onDeviceIdObtained: (String) -> Unit): Boolean {
        return deviceManager.connect(address, callback, onDeviceIdObtained)
    }

    fun getMeasurements(deviceId: String, count: Int, onSuccess: (List<Measurement>) -> Unit, onError: (Throwable) -> Unit) {
        measurementManager.getMeasurements(deviceId, count, onSuccess, onError)
    }

    fun disconnect() {
        deviceManager.disconnect()
    }
}
