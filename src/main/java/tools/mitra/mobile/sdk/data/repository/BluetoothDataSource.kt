/*
 * Declares a Bluetooth GATT data source: a connection callback, a mutable shared flow of
 * characteristics, and an optional, reassignable service-discovery hook.
 */
package tools.mitra.mobile.sdk.data.repository

import android.bluetooth.BluetoothGattCallback
import kotlinx.coroutines.flow.MutableSharedFlow
import tools.mitra.mobile.sdk.domain.model.GattCharacteristic

internal interface BluetoothDataSource {
    var onServiceDiscovered: (() -> Unit)?
    val gattCallback: BluetoothGattCallback
    val characteristicsFlow: MutableSharedFlow<GattCharacteristic>
}
