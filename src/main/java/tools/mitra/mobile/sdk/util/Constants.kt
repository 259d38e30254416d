/*
 * Shared names for the local database and preference stores, plus server and client date patterns.
 */
package tools.mitra.mobile.sdk.util

object Constants {
    const val DATABASE_NAME = "MEDSOFTSDK_APP_DATABASE"

    /**
     * Six fractional-second digits and a literal Z suffix.
     */
    const val SERVER_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'"
    const val CLIENT_DATE_FORMAT = "dd.MM.yyyy"

    const val ENCRYPTED_SHARED_PREFS_NAME = "SECURED_SETTINGS"
    const val PREFERENCES_DATA_STORE_NAME = "settings"
}
