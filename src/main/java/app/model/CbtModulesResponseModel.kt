package app.model

import com.google.gson.annotations.SerializedName

/**
 * One CBT module with its days; environmentUrl is the web page the module opens in.
 */
data class CbtModulesResponseModel(
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    val name: String?,
    @SerializedName("description")
    val description: String?,
    @SerializedName("progressPercentage")
    val progressPercentage: Int?,
    @SerializedName("days")
    val days: ArrayList<AllCbtContentModel>,
    @SerializedName("nextStep")
    val nextStep: NextCbtContentModel?,
    @SerializedName("environmentUrl")
    val environmentUrl: String
)
