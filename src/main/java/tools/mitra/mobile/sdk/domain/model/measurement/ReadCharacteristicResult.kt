package tools.mitra.mobile.sdk.domain.model.measurement

/**
 * One parsed value of a GATT characteristic.
 */
interface ReadCharacteristicResult {
    val valueString: String
}
