/*
 * Carries the body of an event-creation request that Gson serializes, with @SerializedName setting
 * each JSON key.
 */
package app.model

import com.google.gson.annotations.SerializedName

/**
 * All thirteen properties are private, nullable and have no default, so callers must pass every
 * argument and use null where a value is unknown; startTime and endTime are plain strings, so the
 * caller sets their format.
 */
data class CreateEventRequestModel(

    @SerializedName("id")
    private val id: Int?,

    @SerializedName("providerUserId")
    private val providerUserId: Int?,

    @SerializedName("customerUserId")
    private val customerUserId: Int?,

    @SerializedName("startTime")
    private val startTime: String?,

    @SerializedName("endTime")
    private val endTime: String?,

    @SerializedName("eventType")
    private val eventType: Int?,

    @SerializedName("title")
    private val title: String?,

    @SerializedName("note")
    private val note: String?,

    @SerializedName("isActive")
    private val isActive: Boolean?,

    @SerializedName("autoCancelled")
    private val autoCancelled: Boolean?,

    @SerializedName("recurrenceType")
    private val recurrenceType: Int?,

    @SerializedName("recurrenceNumber")
    private val recurrenceNumber: Int?,

    @SerializedName("appointmentRequestId")
    private val appointmentRequestId: Int?

)
