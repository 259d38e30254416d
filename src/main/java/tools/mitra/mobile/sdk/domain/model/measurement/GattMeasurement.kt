/*
 * Holds a characteristic UUID string together with its raw byte value.
 */
package tools.mitra.mobile.sdk.domain.model.measurement

class GattMeasurement(
    val characteristicUuid: String,
    val value: ByteArray,
)
