package tools.mitra.mobile.sdk.domain.model.measurement

/**
 * toString gives the UUID itself, as the GATT lookups compare string forms.
 */
data class CharacteristicUuid(val uuid: String) {
    override fun toString(): String = uuid
}
