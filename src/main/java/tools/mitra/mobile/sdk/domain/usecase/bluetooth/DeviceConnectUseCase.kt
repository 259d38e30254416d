/*
 * Forwards a device address to BluetoothRepository.connect and returns whatever that call returns.
 */
package tools.mitra.mobile.sdk.domain.usecase.bluetooth

import tools.mitra.mobile.sdk.domain.repository.BluetoothRepository

class DeviceConnectUseCase(private val bluetoothRepository: BluetoothRepository) {
    operator fun invoke(address: String) = bluetoothRepository.connect(address)
}
