/*
 * Passes the caller's OnScanDevicesCallback to BluetoothRepository.startScan and returns that
 * call's result; the use case keeps no scan state itself.
 */
package tools.mitra.mobile.sdk.domain.usecase.bluetooth

import tools.mitra.mobile.sdk.domain.repository.BluetoothRepository
import tools.mitra.mobile.sdk.domain.usecase.bluetooth.callback.OnScanDevicesCallback

class StartScanDevicesUseCase(
    private val bluetoothRepository: BluetoothRepository,
) {
    operator fun invoke(callback: OnScanDevicesCallback) = bluetoothRepository.startScan(callback)
}
