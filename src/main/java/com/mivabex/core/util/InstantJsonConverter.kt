/*
 * Converts threetenbp Instant values to and from JSON strings for Gson. serialize formats the
 * value with the ISO instant formatter into a JSON primitive. deserialize reads the element as a
 * string and parses it back with the same formatter, so both directions share one text form.
 */
package com.mivabex.core.util

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

import org.threeten.bp.Instant
import org.threeten.bp.format.DateTimeFormatter

/**
 * Reads and writes an Instant as ISO-8601 UTC text such as "2024-05-01T10:15:30Z", the way
 * LocalDateTimeJsonConverter does for local date-times.
 */
class InstantJsonConverter : JsonSerializer<Instant>, JsonDeserializer<Instant> {

    companion object {
        /**
         * ISO_INSTANT always prints in UTC with a trailing Z; for example, epoch second 0 becomes
         * 1970-01-01T00:00:00Z.
         */
        private val FORMATTER = DateTimeFormatter.ISO_INSTANT
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Instant {
        return FORMATTER.parse(json.asString, Instant.FROM)
    }

    override fun serialize(
        src: Instant?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        return JsonPrimitive(FORMATTER.format(src))
    }
}
