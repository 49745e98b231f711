/*
 * Describes one provider type offered for a session, with Gson mapping each property from its JSON
 * key.
 */
package app.model

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so a call with no arguments is allowed.
 */
data class GetProviderTypesForSessionResponseModel(

    @SerializedName("providerTypeId")
    var providerTypeId: Int? = null,

    @SerializedName("title")
    var title: String? = null,

    @SerializedName("providerName")
    var providerName: String? = null,

    @SerializedName("cardImgUrl")
    var cardImgUrl: String? = null

)
