/*
 * Runs the device side of the SDK. Scanning is wrapped so that each found device's name is
 * remembered by address. connect starts the GATT connection at once. It then, on its own IO scope,
 * matches that name to a stored model, syncs the device with the backend, stores it as the last
 * device, completes InitializationLock, checks the licence and starts measuring. scannedNames is
 * the only state that scanning and connecting share, so a device must be scanned in this process
 * before connect can find its model. Failures in the background reach only the logger.
 */
package tools.mitra.mobile.sdk.presentation.managers.device

import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import tools.mitra.mobile.sdk.MitraLogger
import tools.mitra.mobile.sdk.domain.model.CharacteristicDetails
import tools.mitra.mobile.sdk.domain.model.Device
import tools.mitra.mobile.sdk.domain.model.device.DeviceModel
import tools.mitra.mobile.sdk.domain.usecase.CreateLicenseUseCase
import tools.mitra.mobile.sdk.domain.usecase.FetchAndGetReadableCharacteristics
import tools.mitra.mobile.sdk.domain.usecase.FetchAvailableDeviceModelsUseCase
import tools.mitra.mobile.sdk.domain.usecase.FetchDeviceLicenseUseCase
import tools.mitra.mobile.sdk.domain.usecase.FetchDeviceSdkInfoUseCase
import tools.mitra.mobile.sdk.domain.usecase.GetAvailableDeviceModelsUseCase
import tools.mitra.mobile.sdk.domain.usecase.GetDeviceCharacteristic
import tools.mitra.mobile.sdk.domain.usecase.GetDeviceSdkInfoUseCase
import tools.mitra.mobile.sdk.domain.usecase.GetKnownDevices
import tools.mitra.mobile.sdk.domain.usecase.GetReadableCharacteristics
import tools.mitra.mobile.sdk.domain.usecase.ListenMeasurementsUseCase
import tools.mitra.mobile.sdk.domain.usecase.RegisterDeviceSdkUseCase
import tools.mitra.mobile.sdk.domain.usecase.SaveUnsentMeasurementsUseCase
import tools.mitra.mobile.sdk.domain.usecase.SendAndSaveMeasurementsUseCase
import tools.mitra.mobile.sdk.domain.usecase.UpdateLastDeviceUseCase
import tools.mitra.mobile.sdk.domain.usecase.bluetooth.DeviceConnectUseCase
import tools.mitra.mobile.sdk.domain.usecase.bluetooth.DeviceDisconnectUseCase
import tools.mitra.mobile.sdk.domain.usecase.bluetooth.IsBluetoothEnabledUseCase
import tools.mitra.mobile.sdk.domain.usecase.bluetooth.SetGattCharacteristicNotificationUseCase
import tools.mitra.mobile.sdk.domain.usecase.bluetooth.StartScanDevicesUseCase
import tools.mitra.mobile.sdk.domain.usecase.bluetooth.StopScanDevicesUseCase
import tools.mitra.mobile.sdk.domain.usecase.bluetooth.callback.CharacteristicCallback
import tools.mitra.mobile.sdk.domain.usecase.bluetooth.callback.OnScanDevicesCallback
import tools.mitra.mobile.sdk.util.InitializationLock
import tools.mitra.mobile.sdk.util.MitraModelNotFoundException

internal class DeviceManagerImpl(
    private val getAvailableDeviceModelsUseCase: GetAvailableDeviceModelsUseCase,
    private val fetchAvailableDeviceModelsUseCase: FetchAvailableDeviceModelsUseCase,
    private val fetchDeviceSdkInfoUseCase: FetchDeviceSdkInfoUseCase,
    private val registerDeviceSdkUseCase: RegisterDeviceSdkUseCase,
    private val fetchDeviceLicenseUseCase: FetchDeviceLicenseUseCase,
    private val createLicenseUseCase: CreateLicenseUseCase,
    private val bluetoothEnabledUseCase: IsBluetoothEnabledUseCase,
    private val startScanDevicesUseCase: StartScanDevicesUseCase,
    private val stopScanDevicesUseCase: StopScanDevicesUseCase,
    private val deviceConnectUseCase: DeviceConnectUseCase,
    private val deviceDisconnectUseCase: DeviceDisconnectUseCase,
    private val setGattCharacteristicNotificationUseCase: SetGattCharacteristicNotificationUseCase,
    private val getDeviceSdkInfoUseCase: GetDeviceSdkInfoUseCase,
    private val sendAndSaveMeasurementsUseCase: SendAndSaveMeasurementsUseCase,
    private val getKnownDevices: GetKnownDevices,
    private val sendUnsentMeasurementUseCase: SaveUnsentMeasurementsUseCase,
    private val fetchAndGetReadableCharacteristics: FetchAndGetReadableCharacteristics,
    private val getReadableCharacteristics: GetReadableCharacteristics,
    private val getDeviceSyncCharacteristics: GetDeviceCharacteristic,
    private val listenMeasurementsUseCase: ListenMeasurementsUseCase,
    private val logger: MitraLogger,
    private val updateLastDeviceUseCase: UpdateLastDeviceUseCase,
) : DeviceManager {

    /**
     * Failures in launched jobs are logged, never rethrown to callers.
     */
    private val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, exception ->
            logger.logE(exception, exception.message.orEmpty())
        })

    // Scanned names by address: connect matches a device to its model by this name.
    private val scannedNames = ConcurrentHashMap<String, String>()

    override fun fetchAvailableDevices() {
        // Returns at once; a failed fetch is only logged by the scope's handler.
        scope.launch { fetchAvailableDeviceModelsUseCase() }
    }

    override fun isBluetoothEnabled(): Boolean = bluetoothEnabledUseCase()

    override fun startScanDevices(callback: OnScanDevicesCallback) {
        // Delegation forwards batch results and scan failures unchanged; only single results are
        // intercepted.
        startScanDevicesUseCase(object : OnScanDevicesCallback by callback {
            override fun onScanResult(callbackType: Int, device: Device) {
                // A later result for the same address overwrites the stored name.
                scannedNames[device.address] = device.name
                callback.onScanResult(callbackType, device)
            }
        })
    }

    override fun stopScanDevices(callback: OnScanDevicesCallback) {
        stopScanDevicesUseCase(callback)
    }

    /**
     * Returns whether the connection was started. The device is synced and checked in the
     * background; measuring starts only for a device with a valid licence.
     */
    override fun connect(address: String, callback: CharacteristicCallback, onDeviceIdObtained: (String) -> Unit): Boolean {
        // The connection starts before any model lookup, so the result only says whether the GATT
        // connect began.
        val connected = deviceConnectUseCase(address)
        scope.launch {
            // An address never scanned gives an empty name, which matches only a model whose
            // bluetoothName is empty. Otherwise the model lookup throws
            // MitraModelNotFoundException inside the coroutine. The handler logs it, and
            // onDeviceIdObtained is never called.
            val name = scannedNames[address].orEmpty()
            // If several models share a Bluetooth name, the first in the list wins.
            val model = getAvailableDeviceModelsUseCase().firstOrNull { it.bluetoothName == name }
                ?: throw MitraModelNotFoundException()
            val deviceId = syncDevice(address, name, model)
            updateLastDeviceUseCase(model.modelId, deviceId, address, name)
            // Completed only after the sync and the last-device update succeed; an exception in
            // either leaves the lock as it was.
            InitializationLock.complete(InitializationLock.State.AUTHORIZED)
            // Called on a Dispatchers.IO thread, not the main thread.
            onDeviceIdObtained(deviceId)
            // The id is handed out before the licence check, so an unlicensed device still reports
            // its id.
            if (!hasValidLicense(deviceId)) {
                logger.logD("No valid license for the device $deviceId")
                return@launch
            }
            startMeasuring(deviceId, model.modelId, callback)
        }
        return connected
    }

    /**
     * The device as stored locally, else as the backend knows it, else registered now.
     */
    private suspend fun syncDevice(address: String, name: String, model: DeviceModel): String =
        if (getKnownDevices().any { it.deviceIdExternal == address }) {
            // A device already stored locally, matched by MAC address, is read without asking the
            // backend.
            getDeviceSdkInfoUseCase(address).deviceId
        } else {
            // Any failure of the backend lookup, not only an unknown device, leads to registering
            // the device. A null registration result throws NullPointerException, which ends the
            // job.
            runCatching { fetchDeviceSdkInfoUseCase(address).deviceId }.getOrElse {
                registerDeviceSdkUseCase(name, model.description, address, model.modelId, "")!!
            }
        }

    /**
     * A valid licence of the device, else one that the backend creates for it now.
     */
    private suspend fun hasValidLicense(deviceId: String): Boolean =
        fetchDeviceLicenseUseCase(deviceId).any { it } || runCatching {
            // Reached only when no fetched licence is true. For example, a first fetch of [false]
            // leads to creating a licence; a refetch of [true] then returns true. A failure of the
            // first fetch is not caught here and ends the job.
            createLicenseUseCase(deviceId)
            fetchDeviceLicenseUseCase(deviceId).any { it }
        }.onFailure { logger.logE(it, "License creation failed") }.getOrDefault(false)

    /**
     * Reads the model's synchronous characteristics into the callback, subscribes to its
     * asynchronous ones and hands each batch of measurements to the callback, then sends and
     * saves it; a batch that can't be sent is kept for MeasurementWorker.
     */
    internal suspend fun startMeasuring(deviceId: String, modelId: String, callback: CharacteristicCallback) {
        // Any failure to fetch fresh characteristics falls back to the stored ones; a failure of
        // that fallback propagates.
        val characteristics = runCatching { fetchAndGetReadableCharacteristics(modelId) }
            .getOrElse { getReadableCharacteristics(modelId) }
        // UNDISPATCHED makes the collector start in this thread up to its first suspension.
        // Collection has therefore begun before the reads and notification subscriptions below can
        // produce measurements.
        scope.launch(start = CoroutineStart.UNDISPATCHED) {
            // Empty batches are skipped. The callback gets each batch before sending, so the app
            // sees it even when the send fails.
            listenMeasurementsUseCase().filter { it.isNotEmpty() }.collect { measurements ->
                callback.onMeasurements(measurements)
                try {
                    sendAndSaveMeasurementsUseCase(deviceId, measurements)
                } catch (e: Exception) {
                    logger.logE(e, "Measurements are kept to be sent later")
                    // If this save also throws, the exception leaves collect, the collector ends,
                    // and the scope's handler logs it.
                    sendUnsentMeasurementUseCase(deviceId, measurements)
                }
            }
        }
        characteristics.filter { it.type == CharacteristicDetails.CharacteristicType.SYNC }.forEach {
            // Reads run one after another, each value handed over as the returned string.
            callback.onCharacteristicRead(it.name, getDeviceSyncCharacteristics(it.uuid.toString()))
        }
        characteristics.filter { it.type == CharacteristicDetails.CharacteristicType.ASYNC }.forEach {
            // Enables notification on each asynchronous characteristic, passing its descriptor id
            // and kind as a pair.
            setGattCharacteristicNotificationUseCase(it.uuid.toString(), it.descriptorId to it.descriptorKind, true)
        }
    }

    override fun disconnect() {
        // Only the connection is closed; the measurement collector and scannedNames stay as they
        // are.
        deviceDisconnectUseCase()
    }
}
