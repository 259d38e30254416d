package tools.mitra.mobile.sdk

/**
 * Defines error logging with a throwable and plain debug logging.
 */
interface MitraLogger {
    fun logE(e: Throwable, message: String)
    fun logD(message: String)
}
