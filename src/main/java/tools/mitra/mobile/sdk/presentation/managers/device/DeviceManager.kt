/*
 * Device operations: fetching models, reporting Bluetooth state, scanning, connecting and
 * disconnecting. connect returns at once and reports the device id later through
 * onDeviceIdObtained.
 */
package tools.mitra.mobile.sdk.presentation.managers.device

import tools.mitra.mobile.sdk.domain.usecase.bluetooth.callback.CharacteristicCallback
import tools.mitra.mobile.sdk.domain.usecase.bluetooth.callback.OnScanDevicesCallback

interface DeviceManager {
    fun fetchAvailableDevices()
    fun isBluetoothEnabled(): Boolean
    fun startScanDevices(callback: OnScanDevicesCallback)
    fun stopScanDevices(callback: OnScanDevicesCallback)
    fun connect(address: String, callback: CharacteristicCallback, onDeviceIdObtained: (String) -> Unit): Boolean
    fun disconnect()
}
