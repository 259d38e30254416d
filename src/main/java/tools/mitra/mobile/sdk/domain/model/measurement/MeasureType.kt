/*
 * Names the kinds of measured values, plus UNKNOWN.
 */
package tools.mitra.mobile.sdk.domain.model.measurement

enum class MeasureType {
    BODY_TEMPERATURE,
    BLOOD_PRESSURE_DIASTOLIC,
    BLOOD_PRESSURE_SYSSTOLIC,
    BLOOD_GLUCOSE,
    PULSE_RATE,
    UNKNOWN,
}
