/*
 * Forwards a notification toggle for one GATT characteristic to
 * BluetoothRepository.setCharacteristicNotification.
 */
package tools.mitra.mobile.sdk.domain.usecase.bluetooth

import tools.mitra.mobile.sdk.domain.model.CharacteristicDetails
import tools.mitra.mobile.sdk.domain.model.measurement.CharacteristicUuid
import tools.mitra.mobile.sdk.domain.repository.BluetoothRepository

class SetGattCharacteristicNotificationUseCase(private val bluetoothRepository: BluetoothRepository) {
    /**
     * Only the characteristic UUID is converted, from String to CharacteristicUuid; the descriptor
     * pair and enabled flag reach the repository unchanged.
     */
    operator fun invoke(
        characteristicUuid: String,
        descriptorKind: Pair<String, CharacteristicDetails.DescriptorKind>,
        enabled: Boolean,
    ) = bluetoothRepository.setCharacteristicNotification(CharacteristicUuid(characteristicUuid), descriptorKind, enabled)
}
