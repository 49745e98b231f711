/*
 * Holds the unanswered session requests and their count; Gson leaves either one null when its key
 * is missing.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class SessionRequestsResponseModel(
    @SerializedName("unansweredRequestItems") var unansweredRequestItems: ArrayList<UnansweredRequestsItemsModel>?,
    @SerializedName("unansweredRequestItemCount") var unansweredRequestItemCount: Int?
)
