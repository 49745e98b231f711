/*
 * Request body for a paged query of approval requests, serialized by Gson. Its equals and hashCode
 * are written by hand so that the two optional boolean filters affect neither comparison nor
 * hashing.
 */
package app.model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class GetAllApprovalRequestsRequestModel(
    @SerializedName("customerId")
    val customerId: Int?,
    @SerializedName("dateFrom")
    val dateFrom: String,
    @SerializedName("dateTo")
    val dateTo: String,
    @SerializedName("approvalStatusIdList")
    val approvalStatusIdList: ArrayList<Int>?,
    @SerializedName("hasNote")
    val hasNote: Boolean?,
    @SerializedName("hasReview")
    val hasReview: Boolean?,
    @SerializedName("pageSize")
    val pageSize: Int,
    @SerializedName("pageNumber")
    val pageNumber: Int
) {
    // hasNote and hasReview are not part of equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GetAllApprovalRequestsRequestModel

        if (customerId != other.customerId) return false
        if (dateFrom != other.dateFrom) return false
        if (dateTo != other.dateTo) return false
        // List equality is by elements in order, so [1, 2] and [2, 1] are not equal.
        if (approvalStatusIdList != other.approvalStatusIdList) return false
        if (pageSize != other.pageSize) return false
        return pageNumber == other.pageNumber
    }

    override fun hashCode(): Int {
        // Uses the usual 31-multiplier combination over the same six fields that equals compares,
        // so objects that are equal also get the same hash. A null customerId seeds 0, the same
        // seed as customerId 0.
        var result = customerId ?: 0
        result = 31 * result + dateFrom.hashCode()
        result = 31 * result + dateTo.hashCode()
        result = 31 * result + (approvalStatusIdList?.hashCode() ?: 0)
        result = 31 * result + pageSize
        result = 31 * result + pageNumber
        return result
    }
}
