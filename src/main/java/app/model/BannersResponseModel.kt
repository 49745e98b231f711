/*
 * Holds one banner read from JSON by Gson, with each property bound to its JSON key through
 * @SerializedName.
 */
package app.model

import com.google.gson.annotations.SerializedName

/**
 * link and priority are private, so no code outside this class can read them; parameters has no
 * default, so Kotlin callers must always pass it.
 */
data class BannersResponseModel(

    @SerializedName("text")
    var text: String? = null,

    @SerializedName("title")
    var title: String? = null,

    @SerializedName("imageUrl")
    var imageUrl: String? = null,

    @SerializedName("link")
    private var link: String? = null,

    @SerializedName("isActive")
    var isActive: Boolean = false,

    @SerializedName("buttonText")
    var buttonText: String? = null,

    @SerializedName("bannerType")
    var bannerType: Int = 0,

    @SerializedName("parameters")
    var parameters: ParametersNew,

    @SerializedName("priority")
    private var priority: Int = 0,

    @SerializedName("deeplink")
    var deepLink: String? = null

)
