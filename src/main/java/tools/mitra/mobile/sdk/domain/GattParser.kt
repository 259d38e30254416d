/*
 * Decodes a raw GATT characteristic reading into a list of results using the parser from
 * BluetoothGattParserFactory.getDefault. The parser decodes the bytes by characteristic UUID. For
 * the three UUIDs in the map, getMeasureType maps each decoded field name to a measure type; known
 * fields become timestamped Measurement entries and unknown ones are dropped. Any other
 * characteristic yields one StringCharacteristic per field. loadExtension loads extra definitions
 * through the same getDefault call.
 */
package tools.mitra.mobile.sdk.domain

import android.util.Log

import kotlin.uuid.Uuid

import kotlinx.datetime.Clock

import org.sputnikdev.bluetooth.gattparser.BluetoothGattParserFactory

import tools.mitra.mobile.sdk.PlatformConfiguration
import tools.mitra.mobile.sdk.domain.model.measurement.GattMeasurement
import tools.mitra.mobile.sdk.domain.model.measurement.MeasureType
import tools.mitra.mobile.sdk.domain.model.measurement.Measurement
import tools.mitra.mobile.sdk.domain.model.measurement.ReadCharacteristicResult
import tools.mitra.mobile.sdk.domain.model.measurement.StringCharacteristic

object GattParser {

    /**
     * Only the keys are read. They are the full 128-bit forms of 16-bit UUIDs, so
     * characteristicUuid.toString() must give exactly this lowercase text or the lookup misses.
     */
    private val measurableCharacteristicsMap = hashMapOf(
        "00002a35-0000-1000-8000-00805f9b34fb" to "BLOOD_PRESSURE"
        , "00002a1e-0000-1000-8000-00805f9b34fb" to "TEMPERATURE"
        , "00002a18-0000-1000-8000-00805f9b34fb" to "GLUCOSE"
    )

    fun parse(measurement: GattMeasurement): List<ReadCharacteristicResult> {
        val parser = BluetoothGattParserFactory.getDefault()
        val gattResponse =
            parser.parse(measurement.characteristicUuid.toString(), measurement.value)
        val response = mutableListOf<ReadCharacteristicResult>()

        for (fieldName in gattResponse.fieldNames) {
            // The check depends only on the characteristic, not the field, so every field in one
            // call takes the same branch; a 2a35 reading with systolic, diastolic and pulse fields
            // yields three Measurements.
            if (measurableCharacteristicsMap.containsKey(measurement.characteristicUuid.toString())) {
                Log.d(
                    "GattParser",
                    "field: ${gattResponse[fieldName].field.name}, value: ${gattResponse[fieldName].rawValue}"
                )
                val measureType = getMeasureType(gattResponse[fieldName].field.name)
                when (measureType) {
                    MeasureType.UNKNOWN -> {
                        // do nothing
                    }

                    else -> {
                        // Each Measurement gets a fresh random id and the phone's current time,
                        // not a time from the device, so parsing the same bytes twice gives
                        // different ids.
                        response.add(
                            Measurement(
                                id = Uuid.random(),
                                measureType = measureType,
                                valueString = gattResponse[fieldName].rawValue.toString(),
                                timeStamp = Clock.System.now().toEpochMilliseconds(),
                            )
                        )
                    }
                }
            } else {
                // Fields of other characteristics keep only their raw value as text, without the
                // field name.
                response.add(StringCharacteristic(gattResponse[fieldName].rawValue.toString()))
            }
        }

        return response
    }

    /**
     * Loads GATT extension definitions from the android filesDir.
     */
    fun loadExtension(platformConfiguration: PlatformConfiguration) {
        val parser = BluetoothGattParserFactory.getDefault()
        parser.loadExtensionsFromFolder(platformConfiguration.context.filesDir.absolutePath)
    }
}

/**
 * Matches the exact field names from the parser's definitions, so any change in wording or units
 * gives UNKNOWN and parse skips that field. Both glucose units map to BLOOD_GLUCOSE, so the unit
 * is not kept.
 */
fun getMeasureType(responseField: String): MeasureType =
    when (responseField) {
        "Blood Pressure Measurement Compound Value - Diastolic (mmHg)" -> MeasureType.BLOOD_PRESSURE_DIASTOLIC
        "Blood Pressure Measurement Compound Value - Systolic (mmHg)" -> MeasureType.BLOOD_PRESSURE_SYSSTOLIC
        "Temperature Measurement Value (Celsius)" -> MeasureType.BODY_TEMPERATURE
        "Glucose Concentration - units of kg/L" -> MeasureType.BLOOD_GLUCOSE
        "Glucose Concentration - units of mol/L" -> MeasureType.BLOOD_GLUCOSE
        "Pulse Rate" -> MeasureType.PULSE_RATE
        else -> MeasureType.UNKNOWN
    }
