/*
 * Thrown for an unrecognised device model, with a fixed message.
 */
package tools.mitra.mobile.sdk.util

class MitraModelNotFoundException : Exception() {
    override val message: String
        get() = "Unknown device model."
}
