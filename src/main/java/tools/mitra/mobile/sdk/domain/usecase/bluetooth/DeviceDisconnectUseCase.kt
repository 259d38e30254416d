/*
 * Calls BluetoothRepository.disconnect with no arguments and returns its result unchanged to
 * callers.
 */
package tools.mitra.mobile.sdk.domain.usecase.bluetooth

import tools.mitra.mobile.sdk.domain.repository.BluetoothRepository

class DeviceDisconnectUseCase(private val bluetoothRepository: BluetoothRepository) {
    operator fun invoke() = bluetoothRepository.disconnect()
}
