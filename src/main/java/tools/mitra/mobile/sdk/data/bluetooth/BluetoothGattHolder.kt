/*
 * Process-wide holder for one shared, nullable BluetoothGatt connection handle.
 */
package tools.mitra.mobile.sdk.data.bluetooth

import android.bluetooth.BluetoothGatt

object BluetoothGattHolder {
    var bluetoothGatt: BluetoothGatt? = null
}
