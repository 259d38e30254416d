/*
 * Exposes the repository's stream of characteristic read results, where each emission is a list of
 * ReadCharacteristicResult rather than one reading.
 */
package tools.mitra.mobile.sdk.domain.usecase.bluetooth

import kotlinx.coroutines.flow.Flow
import tools.mitra.mobile.sdk.domain.model.measurement.ReadCharacteristicResult
import tools.mitra.mobile.sdk.domain.repository.BluetoothRepository

class ListenCharacteristicUseCase(private val bluetoothRepository: BluetoothRepository) {
    operator fun invoke(): Flow<List<ReadCharacteristicResult>> = bluetoothRepository.listenCharacteristics()
}
