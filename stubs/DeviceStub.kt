// Stand-in for a Bluetooth LE medical device, driven through Robolectric's Bluetooth shadows. It is
// found by a scan under its name and address, accepts the GATT connection, offers the services
// and characteristics that its model in stubs/backend.json lists, answers reads, acknowledges
// descriptor and characteristic (RACP) writes and pushes the notification bytes its caller gives.
// Like a radio it answers on its own thread after a short delay, not inside the caller's call,
// unless its delay is set to 0: then it answers at once, inside the call, as a fast device can.
package tools.mitra.mobile.sdk.stubs

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.pm.PackageManager
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.robolectric.Shadows.shadowOf

@Suppress("DEPRECATION", "OVERRIDE_DEPRECATION")
class DeviceStub(
    private val application: Application,
    val name: String,
    val address: String,
    services: Map<String, List<String>>,
    values: Map<String, String>,
) {
    /** A device of a model from the backend stand-in's data. */
    constructor(application: Application, model: JsonObject, address: String) : this(
        application,
        model.getValue("bluetoothName").jsonPrimitive.content,
        address,
        model.getValue("device").jsonObject.getValue("services").jsonObject
            .mapValues { (_, uuids) -> uuids.jsonArray.map { it.jsonPrimitive.content } },
        model.getValue("device").jsonObject.getValue("values").jsonObject.mapValues { it.value.jsonPrimitive.content },
    )

    private val radio = Executors.newSingleThreadScheduledExecutor { Thread(it, "device $name").apply { isDaemon = true } }
    private val adapter = application.getSystemService(BluetoothManager::class.java)!!.adapter
    private val device = adapter.getRemoteDevice(address)
    private val gattServices = services.map { (serviceUuid, characteristicUuids) ->
        BluetoothGattService(UUID.fromString(serviceUuid), BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
            characteristicUuids.forEach { uuid ->
                addCharacteristic(BluetoothGattCharacteristic(UUID.fromString(uuid), PROPERTIES, PERMISSIONS).apply {
                    addDescriptor(BluetoothGattDescriptor(CLIENT_CONFIGURATION, PERMISSIONS))
                    value = values[uuid]?.encodeToByteArray() ?: ByteArray(0)
                })
            }
        }
    }

    /** How long the device takes to answer; 0 answers inside the host's call. */
    @Volatile
    var delayMillis = 100L

    /** The connection that the host opened, once it has. */
    var gatt: BluetoothGatt? = null
        private set

    init {
        shadowOf(application.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true)
        shadowOf(application.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        shadowOf(application).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(adapter).setEnabled(true)
        shadowOf(device).setName(name)
        shadowOf(device).setGattConnectionInterceptor(::accept)
    }

    /** Answers the scans that are running, as an advertisement does. */
    fun advertise() {
        shadowOf(adapter.bluetoothLeScanner).scanCallbacks.forEach {
            it.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, ScanResult(device, null, -50, System.nanoTime()))
        }
    }

    /** Sends a notification (or indication) of the characteristic with these bytes. */
    fun notify(characteristicUuid: String, bytes: ByteArray) {
        val gatt = checkNotNull(gatt) { "Not connected" }
        val characteristic = gattServices.flatMap { it.characteristics }.first { it.uuid.toString() == characteristicUuid }
        radio.execute {
            characteristic.value = bytes
            shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, characteristic)
        }
    }

    private fun accept(gatt: BluetoothGatt) {
        val shadow = shadowOf(gatt)
        shadow.gattCallback = Radio(shadow.gattCallback)
        gattServices.forEach { service ->
            shadow.addDiscoverableService(service)
            service.characteristics.forEach(shadow::allowCharacteristicNotification)
        }
        this.gatt = gatt
        shadow.notifyConnection(address)
    }

    // Hands each of the shadow's callbacks to the host's callback later, on the device's thread, or
    // at once with no delay.
    private inner class Radio(private val host: BluetoothGattCallback) : BluetoothGattCallback() {
        private fun later(answer: () -> Unit) {
            if (delayMillis == 0L) answer() else radio.schedule(answer, delayMillis, TimeUnit.MILLISECONDS)
        }

        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) =
            later { host.onConnectionStateChange(gatt, status, newState) }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) = later { host.onServicesDiscovered(gatt, status) }

        override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) =
            later { host.onCharacteristicRead(gatt, characteristic, status) }

        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) =
            later { host.onCharacteristicWrite(gatt, characteristic, status) }

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) =
            later { host.onDescriptorWrite(gatt, descriptor, status) }

        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) =
            host.onCharacteristicChanged(gatt, characteristic)
    }

    private companion object {
        const val PROPERTIES = BluetoothGattCharacteristic.PROPERTY_READ or BluetoothGattCharacteristic.PROPERTY_WRITE or
            BluetoothGattCharacteristic.PROPERTY_NOTIFY or BluetoothGattCharacteristic.PROPERTY_INDICATE
        const val PERMISSIONS = BluetoothGattCharacteristic.PERMISSION_READ or BluetoothGattCharacteristic.PERMISSION_WRITE
        val CLIENT_CONFIGURATION: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    }
}
