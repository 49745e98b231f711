/*
 * Request body for a psychologist change; psychologistId is sent under the key providerId, while
 * reason, comment and new provider hash may be null.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class ChangePsychologistRequestModel(
    @SerializedName("providerId")
    val psychologistId: Long,

    @SerializedName("reasonId")
    val reasonId: Int?,

    @SerializedName("reasonComment")
    val reasonComment: String?,

    @SerializedName("newProviderHash")
    val newProviderHash: String?,
)
