/*
 * Asks BluetoothRepository.isBluetoothEnabled on each invocation and returns its answer without
 * caching it.
 */
package tools.mitra.mobile.sdk.domain.usecase.bluetooth

import tools.mitra.mobile.sdk.domain.repository.BluetoothRepository

class IsBluetoothEnabledUseCase(private val bluetoothRepository: BluetoothRepository) {
    operator fun invoke() = bluetoothRepository.isBluetoothEnabled()
}
