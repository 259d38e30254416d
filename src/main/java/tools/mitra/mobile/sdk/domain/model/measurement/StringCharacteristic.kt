/*
 * Plain-text ReadCharacteristicResult that carries only its value string, with no type or time.
 */
package tools.mitra.mobile.sdk.domain.model.measurement

data class StringCharacteristic(override val valueString: String) : ReadCharacteristicResult
