/*
 * Request body carrying the app version; deviceType is 0 unless a caller passes another value.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class VersionCheckRequestModel(
    @SerializedName("version") val version: String,
    @SerializedName("deviceType") val deviceType: Int = 0
)
