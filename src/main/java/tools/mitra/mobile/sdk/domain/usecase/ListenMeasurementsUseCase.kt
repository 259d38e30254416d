/*
 * Turns the Bluetooth characteristic stream into lists of measurements.
 */
package tools.mitra.mobile.sdk.domain.usecase

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import tools.mitra.mobile.sdk.domain.model.measurement.Measurement
import tools.mitra.mobile.sdk.domain.repository.BluetoothRepository

class ListenMeasurementsUseCase(
    private val bluetoothRepository: BluetoothRepository
) {

    operator fun invoke(
    ): Flow<List<Measurement>> {
        // Runs once per invoke call, before the flow is returned, not on each collection.
        bluetoothRepository.loadExtensions()
        // Non-measurement results are dropped, and an emission with none yields an empty list.
        return bluetoothRepository.listenCharacteristics().map { results ->
             results.mapNotNull { result ->
                 result as? Measurement
             }
        }
    }
}
