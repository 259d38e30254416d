/*
 * Requests a Bluetooth read of one characteristic by UUID string and logs the result of that
 * request. It then waits up to 15 seconds for the next characteristics emission and returns the
 * value string of the first item.
 */
package tools.mitra.mobile.sdk.domain.usecase

import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.timeout
import tools.mitra.mobile.sdk.MitraLogger
import tools.mitra.mobile.sdk.domain.model.measurement.CharacteristicUuid
import tools.mitra.mobile.sdk.domain.repository.BluetoothRepository

public class GetDeviceCharacteristic(
    private val bluetoothRepository: BluetoothRepository,
    private val logger: MitraLogger
) {

    public suspend operator fun invoke(characteristicUuid: String): String {
        val rez = bluetoothRepository.readCharacteristic(CharacteristicUuid(characteristicUuid))
        logger.logD("char read with rez = $rez")
        // Only the first emitted list is taken, and its first item is not checked against the
        // requested UUID. An empty list gives an empty string, and no emission within 15 seconds
        // makes timeout throw.
        return bluetoothRepository.listenCharacteristics()
            .timeout(15.toDuration(DurationUnit.SECONDS))
            .first().firstOrNull()?.valueString ?: ""
    }

}
