/*
 * Holds a list of meetings together with the counts the server reports for total data, total pages
 * and current data. The list is nullable, so readers must handle null even though Kotlin callers
 * that omit it get an empty list by default.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class MeetingsByProvidersResponse(
    @SerializedName("meetings") var meetings: ArrayList<GetMeetingByProvidersModel>? = ArrayList(),
    @SerializedName("totalDataCount") var totalDataCount: Int,
    @SerializedName("totalPageCount") var totalPageCount: Int,
    @SerializedName("currentDataCount") var currentDataCount: Int
) {
    override fun toString(): String {
        return "GetMeetingByProvidersResponseModel(meetings=$meetings, totalDataCount=$totalDataCount, totalPageCount=$totalPageCount, currentDataCount=$currentDataCount)"
    }
}
