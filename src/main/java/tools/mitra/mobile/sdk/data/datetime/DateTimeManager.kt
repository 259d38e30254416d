package tools.mitra.mobile.sdk.data.datetime

interface DateTimeManager {
    /**
     * Formats epoch milliseconds as the backend's UTC date-time text.
     */
    fun convertTimeStampToDateTime(timeStamp: Long): String
}
