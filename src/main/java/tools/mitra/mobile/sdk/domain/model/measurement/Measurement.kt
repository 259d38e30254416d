/*
 * Typed reading with a UUID id, measure type, text value and timestamp; it is one kind of
 * ReadCharacteristicResult.
 */
package tools.mitra.mobile.sdk.domain.model.measurement

import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid

data class Measurement @OptIn(ExperimentalUuidApi::class) constructor(
    val id: Uuid,
    val measureType: MeasureType,
    override val valueString: String,
    val timeStamp : Long,
) : ReadCharacteristicResult
