/*
 * Turns Android GATT callbacks into SDK state. Connection changes set BluetoothStateManager's
 * state. A successful service discovery completes that manager's discovery signal and then runs
 * the onServiceDiscovered hook. Values that are read or notified go out as GattCharacteristic
 * items on characteristicsFlow. Writes to the record access control point, and any descriptor
 * write, complete the waits that BluetoothStateManager holds.
 */
package tools.mitra.mobile.sdk.data.repository

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import kotlinx.coroutines.flow.MutableSharedFlow
import tools.mitra.mobile.sdk.MitraLogger
import tools.mitra.mobile.sdk.data.bluetooth.BluetoothStateManager
import tools.mitra.mobile.sdk.domain.model.GattCharacteristic
import tools.mitra.mobile.sdk.domain.model.measurement.CharacteristicUuid

/**
 * Turns the GATT client's callbacks into connection state, the completion of pending writes and
 * the characteristics flow. The deprecated callbacks are overridden: the newer ones call them.
 */
@Suppress("DEPRECATION", "OVERRIDE_DEPRECATION")
internal class BluetoothDataSourceImpl(
    private val logger: MitraLogger,
) : BluetoothDataSource {

    override var onServiceDiscovered: (() -> Unit)? = null

    /**
     * With no replay and 64 extra slots, tryEmit succeeds without suspending until 64 values wait
     * for a slow collector. When no collector is subscribed, an emitted value is simply dropped.
     * When the buffer is full, tryEmit returns false, and that result is ignored.
     */
    override val characteristicsFlow = MutableSharedFlow<GattCharacteristic>(extraBufferCapacity = 64)

    override val gattCallback: BluetoothGattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            logger.logD("GATT connection state $newState, status $status")
            // States other than connected and disconnected (connecting, disconnecting) change
            // nothing.
            when (newState) {
                BluetoothProfile.STATE_CONNECTED -> BluetoothStateManager.setConnectionState(BluetoothStateManager.State.STATE_CONNECTED)
                BluetoothProfile.STATE_DISCONNECTED -> BluetoothStateManager.setConnectionState(BluetoothStateManager.State.STATE_DISCONNECTED)
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            // A failed discovery completes nothing, so anything waiting on discovery keeps
            // waiting.
            if (status != BluetoothGatt.GATT_SUCCESS) return
            BluetoothStateManager.onServiceDiscovered.complete(Unit)
            onServiceDiscovered?.invoke()
        }

        override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            emit(characteristic, status)
        }

        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            // Notifications carry no status, so they are marked GATT_SUCCESS.
            emit(characteristic, BluetoothGatt.GATT_SUCCESS)
        }

        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            // The record access control point answers the glucose records request.
            if (characteristic.uuid.toString().lowercase().contains("2a52")) {
                // Null when no records request is waiting, and then nothing happens.
                BluetoothStateManager.glucometerRACPMutex?.complete(Unit)
            }
        }

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            // Any descriptor write, whatever its status or descriptor, completes the subscription
            // wait.
            BluetoothStateManager.subscribeToCharacteristicMutex?.complete(Unit)
        }
    }

    private fun emit(characteristic: BluetoothGattCharacteristic, status: Int) {
        // A characteristic with no cached value emits nothing.
        val value = characteristic.value ?: return
        characteristicsFlow.tryEmit(GattCharacteristic(CharacteristicUuid(characteristic.uuid.toString()), value, status))
    }
}
