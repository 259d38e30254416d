/*
 * Turns an epoch timestamp in milliseconds into a UTC date-time string with no zone suffix.
 */
package tools.mitra.mobile.sdk.data.datetime

import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.format
import kotlinx.datetime.toLocalDateTime
import kotlinx.datetime.format.char

internal class DateTimeManagerImpl : DateTimeManager {
    override fun convertTimeStampToDateTime(timeStamp: Long): String {
        val instant = Instant.fromEpochMilliseconds(timeStamp)

        // Seconds are the last field, so milliseconds are dropped: 1500 gives
        // "1970-01-01T00:00:01", and 0 gives "1970-01-01T00:00:00", because the default format
        // pads each field with zeros.
        val dateTime =
            instant.toLocalDateTime(TimeZone.UTC).format(LocalDateTime.Format {
                year()
                char('-')
                monthNumber()
                char('-')
                dayOfMonth()
                char('T')
                hour()
                char(':')
                minute()
                char(':')
                second()
            })
        return dateTime
    }
}
