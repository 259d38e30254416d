/*
 * Helpers that slice a UUID string and cast a measurement's stored value.
 */
package tools.mitra.mobile.sdk.util

import tools.mitra.mobile.sdk.domain.model.measurement.Measurement

/**
 * Takes characters at indices 4 to 7 and throws if the string is shorter than 8.
 */
fun String.toShortUuidString() = substring(4, 8)

inline fun <reified T> Measurement.getValue() = valueString as T
