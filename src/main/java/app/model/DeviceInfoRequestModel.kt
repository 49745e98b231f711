/*
 * Describes the client device and app, including its timezone and whether push permission is
 * granted, as a Gson request body whose JSON keys match the property names.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class DeviceInfoRequestModel(
    @SerializedName("brand")
    val brand: String,
    @SerializedName("model")
    val model: String,
    @SerializedName("osVersion")
    val osVersion: String,
    @SerializedName("appVersion")
    val appVersion: String,
    @SerializedName("timezone")
    val timezone: String,
    @SerializedName("pushPermission")
    val pushPermission: Boolean,
)
