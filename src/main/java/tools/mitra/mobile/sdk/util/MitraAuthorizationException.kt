/*
 * Thrown when authorization has expired, with a fixed message asking to log in again.
 */
package tools.mitra.mobile.sdk.util

class MitraAuthorizationException : Exception() {
    override val message: String
        get() = "Authorization expired. Please use login or init method"
}
