/*
 * Holds one characteristic's UUID, raw bytes and integer status, overriding equals and hashCode
 * because a data class would compare the ByteArray by reference.
 */
package tools.mitra.mobile.sdk.domain.model

import tools.mitra.mobile.sdk.domain.model.measurement.CharacteristicUuid

data class GattCharacteristic(
    val characteristicUuid: CharacteristicUuid,
    val value: ByteArray,
    val status: Int,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GattCharacteristic

        if (characteristicUuid != other.characteristicUuid) return false
        // contentEquals compares the bytes, so readings with equal bytes in separate arrays are
        // equal, matching contentHashCode below.
        if (!value.contentEquals(other.value)) return false
        if (status != other.status) return false

        return true
    }

    override fun hashCode(): Int {
        var result = characteristicUuid.hashCode()
        result = 31 * result + value.contentHashCode()
        result = 31 * result + status
        return result
    }
}
