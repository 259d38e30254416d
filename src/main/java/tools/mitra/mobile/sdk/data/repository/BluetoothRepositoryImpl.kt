/*
 * Implements the Bluetooth repository on Android's BLE stack: it scans, connects, reads
 * characteristics and sets up notifications. The live GATT connection and connection state are not
 * fields of this class; they sit in the shared BluetoothGattHolder and BluetoothStateManager
 * objects. Each characteristic lookup first blocks the calling thread until service discovery has
 * been awaited. Descriptor writes are serialized through CompletableDeferred values stored in
 * BluetoothStateManager. Nothing in this class completes those deferreds, so the thread waiting on
 * them resumes only when other code completes them.
 */
package tools.mitra.mobile.sdk.data.repository

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.Context
import android.content.pm.PackageManager
import android.util.Log

import java.util.UUID

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

import tools.mitra.mobile.sdk.PlatformConfiguration
import tools.mitra.mobile.sdk.data.bluetooth.BluetoothGattHolder
import tools.mitra.mobile.sdk.data.bluetooth.BluetoothStateManager
import tools.mitra.mobile.sdk.data.storage.runtime.SessionStorage
import tools.mitra.mobile.sdk.domain.GattParser
import tools.mitra.mobile.sdk.domain.model.CharacteristicDetails
import tools.mitra.mobile.sdk.domain.model.Device
import tools.mitra.mobile.sdk.domain.model.measurement.CharacteristicUuid
import tools.mitra.mobile.sdk.domain.model.measurement.GattMeasurement
import tools.mitra.mobile.sdk.domain.model.measurement.ReadCharacteristicResult
import tools.mitra.mobile.sdk.domain.repository.BluetoothRepository
import tools.mitra.mobile.sdk.domain.usecase.bluetooth.callback.OnScanDevicesCallback

@SuppressLint("MissingPermission")
internal class BluetoothRepositoryImpl(
    private val platformConfiguration: PlatformConfiguration,
    private val bluetoothAdapter: BluetoothAdapter?,
    private val bluetoothDataSource: BluetoothDataSource,
    private val sessionStorage: SessionStorage,
) : BluetoothRepository {

    private val context: Context = platformConfiguration.context
    /**
     * Holds the wrapper made by the most recent startScan, and stopScan stops that wrapper.
     * Starting a second scan replaces the reference, so only the latest scan can be stopped
     * through this class.
     */
    private var scanCallback: ScanCallback? = null

    override fun loadExtensions() {
        GattParser.loadExtension(platformConfiguration)
    }

    /**
     * Each raw characteristic from the data source becomes a GattMeasurement keyed by its UUID
     * string. GattParser then turns it into a list of results, using whatever extensions
     * loadExtensions registered.
     */
    override fun listenCharacteristics(): Flow<List<ReadCharacteristicResult>> {
        // Each emitted characteristic is parsed on collection.
        return bluetoothDataSource.characteristicsFlow
            .map { characteristic ->
                GattParser.parse(
                    GattMeasurement(
                        characteristic.characteristicUuid.toString(),
                        characteristic.value
                    )
                )
            }
    }

    override fun isBluetoothEnabled(): Boolean {
        // A null adapter, meaning the device has no Bluetooth adapter, counts as disabled.
        return bluetoothAdapter?.isEnabled ?: false
    }

    override fun startScan(callback: OnScanDevicesCallback) {
        // The field is set even when the adapter or its LE scanner is null; in that case no scan
        // starts and no callback fires.
        scanCallback = wrapScanCallback(callback)
        bluetoothAdapter?.bluetoothLeScanner?.startScan(scanCallback)
    }

    override fun stopScan(callback: OnScanDevicesCallback) {
        bluetoothAdapter?.bluetoothLeScanner?.stopScan(scanCallback)
    }

    private fun wrapScanCallback(callback: OnScanDevicesCallback): ScanCallback {
        return object : ScanCallback() {
            override fun onScanResult(callbackType: Int, result: ScanResult?) {
                super.onScanResult(callbackType, result)
                // A result with no device, name or address still reaches the caller, with empty
                // strings in place of the missing values.
                val name = result?.device?.name ?: ""
                val address = result?.device?.address ?: ""
                callback.onScanResult(callbackType, Device(name, address))
            }

            override fun onBatchScanResults(results: MutableList<ScanResult>?) {
                super.onBatchScanResults(results)
                // Batch results are passed on as raw ScanResult objects, not converted to Device
                // like single results.
                callback.onBatchScanResults(results)
            }

            override fun onScanFailed(errorCode: Int) {
                super.onScanFailed(errorCode)
                callback.onScanFailed(errorCode)
            }
        }
    }

    @SuppressLint("MissingPermission")
    override fun connect(address: String): Boolean {
        // A null adapter skips every branch and ends in the final false.
        bluetoothAdapter?.let { adapter ->
            if (!context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) ||
                !context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)) {
                Log.e(TAG, "Bluetooth is not supported on the device.")
                return false
            }

            // The existing GATT object is reused only when all three hold: an address was stored
            // by an earlier connect, the stored address matches this one, and a GATT is still
            // held. After close clears the holder, a call for the same address takes the
            // new-connection path.
            if (BluetoothStateManager.bluetoothDeviceAddress != null && address == BluetoothStateManager.bluetoothDeviceAddress && BluetoothGattHolder.bluetoothGatt != null) {
                Log.d(TAG, "Trying to use an existing mBluetoothGatt for connection.")
                // The state becomes CONNECTING only if the platform accepts the reconnect request;
                // otherwise the stored state is left unchanged.
                return if (BluetoothGattHolder.bluetoothGatt!!.connect()) {
                    BluetoothStateManager.setConnectionState(BluetoothStateManager.State.STATE_CONNECTING)
                    true
                } else {
                    false
                }
            }

            val device = adapter.getRemoteDevice(address)
            if (device == null) {
                Log.w(TAG, "Device not found.  Unable to connect.")
                return false
            }

            // autoConnect is true, so the platform connects whenever the device comes into range
            // instead of failing after one direct attempt. All events go to the data source's
            // gattCallback.
            BluetoothGattHolder.bluetoothGatt = device.connectGatt(context, true, bluetoothDataSource.gattCallback)
            Log.d(TAG, "Trying to create a new connection.")
            BluetoothStateManager.bluetoothDeviceAddress = address
            BluetoothStateManager.setConnectionState(BluetoothStateManager.State.STATE_CONNECTING)
            return true
        }
        return false
    }

    @SuppressLint("MissingPermission")
    override fun disconnect() {
        if (BluetoothGattHolder.bluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized")
            return
        }
        // Only the link is dropped; the GATT object stays in the holder, so a later connect to the
        // same address can reuse it.
        BluetoothGattHolder.bluetoothGatt!!.disconnect()
    }

    @SuppressLint("MissingPermission")
    override fun close() {
        BluetoothGattHolder.bluetoothGatt?.close()
        // Clearing the holder makes every later GATT operation here return early until connect
        // creates a new object.
        BluetoothGattHolder.bluetoothGatt = null
    }

    @SuppressLint("MissingPermission")
    override suspend fun readCharacteristic(characteristicUuid: CharacteristicUuid): Boolean {
        val bluetoothGatt = BluetoothGattHolder.bluetoothGatt
        if (bluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized or characteristic is not obtained")
            return false
        }

        // This lookup blocks the thread until service discovery has been awaited.
        val gattCharacteristic = getCharacteristicByUuid(characteristicUuid)
        gattCharacteristic?.let {
            // The read itself finishes asynchronously on the platform. The true returned below
            // only means a GATT was held and the characteristic was found, not that the value has
            // been read.
            bluetoothGatt.readCharacteristic(gattCharacteristic)
        } ?: run {
            Log.w(TAG, "BluetoothAdapter not initialized or characteristic is not obtained")
            return false
        }
        return true
    }

    @SuppressLint("MissingPermission")
    override fun setCharacteristicNotification(
        characteristicUuid: CharacteristicUuid,
        descriptorParams: Pair<String, CharacteristicDetails.DescriptorKind>?,
        enabled: Boolean,
    ) {
        val bluetoothGatt = BluetoothGattHolder.bluetoothGatt
        if (bluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized")
            return
        }

        val gattCharacteristic = getCharacteristicByUuid(characteristicUuid)
        if (gattCharacteristic == null) {
            Log.w(TAG, "BluetoothAdapter not initialized")
            return
        }

        val uuid = gattCharacteristic.uuid
        // Glucose measurement: write a request to the record access control point and wait for the answer
        if (uuid.toString().lowercase().contains("2a18")) {
            runBlocking {
                val characteristic =
                    getCharacteristicByUuid(CharacteristicUuid("00002a52-0000-1000-8000-00805f9b34fb"))
                characteristic?.value = byteArrayOf(0x01, 0x06)
                // The deferred is replaced on every such call, so only the latest write's waiter
                // is tracked. It is in place before the write, which the device may answer at once.
                BluetoothStateManager.glucometerRACPMutex = CompletableDeferred()
                if (characteristic != null && bluetoothGatt.writeCharacteristic(characteristic)) {
                    // The thread waits only if the write was started. If the characteristic is
                    // missing or the write is refused, the freshly installed deferred is left
                    // uncompleted.
                    BluetoothStateManager.glucometerRACPMutex?.await()
                }
            }
        }

        Log.d("BLETest", "setCharacteristicNotification enabled: $enabled")
        // This call only changes local notification routing. The remote side is switched on by the
        // descriptor write further down.
        bluetoothGatt.setCharacteristicNotification(
            gattCharacteristic,
            enabled
        )
        // For a last-known name containing "TMB1395", a hook is also installed that turns the
        // subscription on again once services are discovered. With null descriptorParams it writes
        // no descriptor.
        if (sessionStorage.lastBluetoothName?.trim()?.contains("TMB1395") == true) {
            // The hook replaces any hook set by an earlier call, so only the most recent
            // characteristic is subscribed again after discovery.
            bluetoothDataSource.onServiceDiscovered = hook@{
                BluetoothGattHolder.bluetoothGatt?.setCharacteristicNotification(
                    gattCharacteristic,
                    true
                )
                val (descriptorId, descriptorKind) = descriptorParams ?: return@hook
                val descriptor = gattCharacteristic.getDescriptor(
                    UUID.fromString(
                        descriptorId
                    )
                )
                // INDICATION and NOTIFICATION map to the platform's standard enable values for the
                // descriptor.
                val descriptorValue = when (descriptorKind) {
                    CharacteristicDetails.DescriptorKind.INDICATION -> BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                    CharacteristicDetails.DescriptorKind.NOTIFICATION -> BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                }
                descriptor.value = descriptorValue
                BluetoothStateManager.subscribeToCharacteristicMutex = CompletableDeferred()
                // A refused write clears the deferred at once, so the next caller does not wait
                // for an answer that will never come.
                if (!bluetoothGatt.writeDescriptor(descriptor)) BluetoothStateManager.subscribeToCharacteristicMutex = null
            }
        }
        Log.d("BLETest", "setCharacteristicNotification enabled: $enabled")
        // Only one descriptor write is outstanding at a time. The thread first waits for the
        // previous write's deferred, then installs a fresh deferred, which makes the next call
        // wait, and writes; a write that fails to start leaves none.
        runBlocking {
            BluetoothStateManager.subscribeToCharacteristicMutex?.let {
                Log.d(TAG, "Descriptor is currently being written. Block the thread")
                it.await()
                Log.d(TAG, "Descriptor is successfully being written. Unblock the thread")
            } ?: run {
                Log.d(
                    TAG,
                    "No descriptor is currently being written. Attempting to write a new one"
                )
            }
            // With null descriptorParams the block only waits for the previous descriptor write
            // and starts no new one.
            descriptorParams?.let { params ->
                val descriptor = gattCharacteristic.getDescriptor(UUID.fromString(params.first))
                val descriptorValue = when (params.second) {
                    CharacteristicDetails.DescriptorKind.INDICATION -> BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                    CharacteristicDetails.DescriptorKind.NOTIFICATION -> BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                }
                descriptor.value = descriptorValue
                BluetoothStateManager.subscribeToCharacteristicMutex = CompletableDeferred()
                if (!bluetoothGatt.writeDescriptor(descriptor)) BluetoothStateManager.subscribeToCharacteristicMutex = null
            }
        }
    }

    private fun getCharacteristicByUuid(uuid: CharacteristicUuid): BluetoothGattCharacteristic? {
        var gattCharacteristic: BluetoothGattCharacteristic? = null
        runBlocking {
            // runBlocking keeps this function non-suspending, but the caller's thread is held for
            // as long as discovery is awaited.
            discoverServices()
        }
        // Every service is scanned and a later match overwrites an earlier one, so a UUID present
        // in several services yields the last one found. The UUIDs are compared as exact strings,
        // so letter case must match the platform's lowercase form.
        BluetoothGattHolder.bluetoothGatt?.services?.forEach { service ->
            service.characteristics
                .firstOrNull { it.uuid.toString() == uuid.toString() }
                ?.let { gattCharacteristic = it }
        }
        Log.d(TAG, "MITRABLE gattCharacteristic found: ${gattCharacteristic?.uuid}")
        return gattCharacteristic
    }

    /**
     * Starts service discovery and waits until the services have been discovered once.
     */
    @SuppressLint("MissingPermission")
    private suspend fun discoverServices() {
        BluetoothGattHolder.bluetoothGatt?.discoverServices()
        // The shared deferred is awaited as it stands. Once it has been completed, later calls
        // return without waiting for the new discovery that was just started.
        BluetoothStateManager.onServiceDiscovered.await()
    }

    companion object {
        private const val TAG = "BluetoothRepositoryImpl"
    }
}
