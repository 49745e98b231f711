/*
 * Holds a page number, the isChangePsychologist flag and a provider type id, which Gson writes
 * under the same key names; page and providerTypeId may be null.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class SelectPsychologistV3Request(
    @SerializedName("page")
    val page: Int?,
    @SerializedName("isChangePsychologist")
    val isChangePsychologist: Boolean,
    @SerializedName("providerTypeId")
    val providerTypeId: Int?
) {
    override fun toString(): String =
        "SelectPsychologistV3RequestModel(page=$page, isChangePsychologist=$isChangePsychologist, providerTypeId=$providerTypeId)"
}
