/*
 * Bundles a characteristic's name and UUID with a SYNC or ASYNC type and a descriptor id whose
 * kind is notification or indication.
 */
package tools.mitra.mobile.sdk.domain.model

import tools.mitra.mobile.sdk.domain.model.measurement.CharacteristicUuid

data class CharacteristicDetails(
    val name: String,
    val uuid: CharacteristicUuid,
    val type: CharacteristicType,
    val descriptorId: String,
    val descriptorKind: DescriptorKind
) {
    enum class DescriptorKind {
        NOTIFICATION, INDICATION
    }

    enum class CharacteristicType {
        SYNC, ASYNC
    }
}
