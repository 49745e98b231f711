/*
 * Formats and converts ThreeTenBP date-time values. Each formatter uses a fixed pattern with the
 * device default Locale, so month and weekday names follow the system language. The Instant
 * conversions apply a fixed ZoneOffset, not a zone. That offset is either the current system
 * offset from OffsetTime.now() or, in the WithOffset variants, one derived from an ISO local
 * date-time string. The plain functions at the end wrap the extensions for callers that pass the
 * value as an argument.
 */
package app.util

import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.OffsetTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset
import org.threeten.bp.format.DateTimeFormatter

fun LocalDate.formatDateWithDay(): String {
    // Produces the unpadded day, the full month name, the four-digit year and the short weekday
    // name in the default locale.
    return this.format(DateTimeFormatter.ofPattern("d MMMM yyyy, E", java.util.Locale.getDefault()))
}

fun LocalTime.formatTime(): String {
    return this.format(DateTimeFormatter.ofPattern("HH:mm", java.util.Locale.getDefault()))
}

/**
 * Integer division truncates, for example 125999 ms gives 125 s and "02:05". Minutes are not
 * capped, so 3600000 ms gives "60:00".
 */
fun formatDuration(millis: Long): String {
    val totalSeconds = millis / 1000
    val minutes = totalSeconds / 60
    val seconds = totalSeconds % 60
    return String.format("%02d:%02d", minutes, seconds)
}

fun LocalDate.formatDate(): String {
    return this.format(DateTimeFormatter.ofPattern("d MMMM yyyy", java.util.Locale.getDefault()))
}

// Instant → LocalDateTime (default: system zone offset)
fun Instant.toLocalDateTime(): LocalDateTime =
    LocalDateTime.ofEpochSecond(this.epochSecond, this.nano, OffsetTime.now().offset)

// LocalDateTime → Instant (offset: current system offset)
fun LocalDateTime.toInstantWithCurrentOffset(): Instant =
    this.toInstant(OffsetTime.now().offset)

// Instant → LocalDate (with same default offset)
fun Instant.toLocalDate2(): LocalDate {
    // The calendar date depends on the current offset, so near midnight UTC it can differ by a day
    // from the UTC date.
    return toLocalDateTime().toLocalDate()
}

// Instant → LocalTime (with same default offset)
fun Instant.toLocalTime2(): LocalTime =
    toLocalDateTime().toLocalTime()

// Instant → LocalDateTime (with optional historical offset)
fun Instant.toLocalDateTimeWithOffset(date: String?): LocalDateTime {
    val epoch = this.epochSecond
    val nano = this.nano
    // A null or empty date falls back to the current offset, the same as toLocalDateTime.
    val zoneOffset = if (date.isNullOrEmpty()) {
        OffsetTime.now().offset
    } else {
        // Get offset from historical date
        val parsed = LocalDateTime.parse(date)
            .atZone(ZoneId.systemDefault())
        // The date is parsed as ISO local date-time, and a bad string throws
        // DateTimeParseException. The lookup instant is the parsed moment shifted back by the
        // current offset. For example, in a fixed +03:00 zone, 10:00 local gives 07:00Z, then
        // 04:00Z, and the offset read there is +03:00.
        val utcTime = LocalDateTime.ofInstant(parsed.toInstant(), ZoneOffset.UTC)
        OffsetTime.ofInstant(utcTime.toInstantWithCurrentOffset(), ZoneId.systemDefault()).offset
    }

    return LocalDateTime.ofEpochSecond(epoch, nano, zoneOffset)
}

// Instant → LocalTime (with optional historical offset)
fun Instant.toLocalTimeWithOffset(date: String?): LocalTime {
    return this.toLocalDateTimeWithOffset(date).toLocalTime()
}

// LocalDateTime → Instant (with current/historical offset)
fun LocalDateTime.toInstantWithOffset(date: String?): Instant {
    // This repeats the offset derivation in toLocalDateTimeWithOffset, so a change to one must be
    // made in the other.
    val zoneOffset = if (date.isNullOrEmpty()) {
        OffsetTime.now().offset
    } else {
        val parsed = LocalDateTime.parse(date)
            .atZone(ZoneId.systemDefault())
        val utcTime = LocalDateTime.ofInstant(parsed.toInstant(), ZoneOffset.UTC)
        OffsetTime.ofInstant(utcTime.toInstantWithCurrentOffset(), ZoneId.systemDefault()).offset
    }
    return this.toInstant(zoneOffset)
}

// The same conversions called as plain functions, and Instant → LocalTime under its other name.
@JvmName("formatTimeOf")
fun formatTime(time: LocalTime): String = time.formatTime()

@JvmName("formatDateWithDayOf")
fun formatDateWithDay(date: LocalDate): String = date.formatDateWithDay()

@JvmName("formatDateOf")
fun formatDate(date: LocalDate): String = date.formatDate()

@JvmName("toLocalDate2Of")
fun toLocalDate2(instant: Instant): LocalDate = instant.toLocalDate2()

@JvmName("toLocalTime2Of")
fun toLocalTime2(instant: Instant): LocalTime = instant.toLocalTime2()

@JvmName("toLocalTimeWithOffsetOf")
fun toLocalTimeWithOffset(instant: Instant, date: String?): LocalTime = instant.toLocalTimeWithOffset(date)

/**
 * Delegates to toLocalTime2, so it uses the current system offset and not the zone's rules at that
 * instant.
 */
fun Instant.toLocalTime(): LocalTime = toLocalTime2()
