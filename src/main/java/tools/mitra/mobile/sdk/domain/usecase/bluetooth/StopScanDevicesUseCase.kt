/*
 * Passes an OnScanDevicesCallback to BluetoothRepository.stopScan and returns its result; any
 * tracking of active scans is left to the repository.
 */
package tools.mitra.mobile.sdk.domain.usecase.bluetooth

import tools.mitra.mobile.sdk.domain.repository.BluetoothRepository
import tools.mitra.mobile.sdk.domain.usecase.bluetooth.callback.OnScanDevicesCallback

class StopScanDevicesUseCase(
    private val bluetoothRepository: BluetoothRepository,
) {
    operator fun invoke(callback: OnScanDevicesCallback) = bluetoothRepository.stopScan(callback)
}
