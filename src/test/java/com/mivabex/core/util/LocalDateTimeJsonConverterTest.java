/*
 * Checks that LocalDateTimeJsonConverter, registered on Gson, reads local date-times with or
 * without seconds and writes a fractional time back unchanged. It also checks that it throws
 * DateTimeParseException for text carrying an offset.
 */
package com.mivabex.core.util;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import org.junit.Test;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeParseException;

public class LocalDateTimeJsonConverterTest {
    private final Gson gson = new GsonBuilder().registerTypeAdapter(LocalDateTime.class, new LocalDateTimeJsonConverter()).create();

    @Test
    public void readsBackendDatesWithAndWithoutSecondsAndWritesThemBack() {
        assertEquals(LocalDateTime.of(2024, 3, 5, 10, 15), gson.fromJson("\"2024-03-05T10:15\"", LocalDateTime.class));
        LocalDateTime withFraction = gson.fromJson("\"2024-03-05T10:15:30.5\"", LocalDateTime.class);
        // Round trip: 10:15:30.5 comes back with its half second as ".5", not padded or dropped.
        assertEquals("\"2024-03-05T10:15:30.5\"", gson.toJson(withFraction));
    }

    @Test(expected = DateTimeParseException.class)
    public void refusesDatesWithAnOffset() {
        gson.fromJson("\"2024-03-05T10:15:00+03:00\"", LocalDateTime.class);
    }
}
