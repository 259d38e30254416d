/*
 * Holds one log message together with its time as a Long value.
 */
package tools.mitra.mobile.sdk.presentation.managers

data class Log(val message: String, val time: Long)
