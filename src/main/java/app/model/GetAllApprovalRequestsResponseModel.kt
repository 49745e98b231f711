/*
 * Gson-mapped page of approval requests with the total page count; the list may be null.
 */
package app.model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class GetAllApprovalRequestsResponseModel(
    @SerializedName("pageCount")
    var pageCount: Int,
    @SerializedName("approvalRequestList")
    var approvalRequestList: ArrayList<GetAllApprovalRequest>?
)
