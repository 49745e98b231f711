/*
 * Gson model of one unanswered request; every field is nullable, so any missing key parses as
 * null. It overrides equals and hashCode by hand. All fields are compared by value except
 * suggestedDates, which only has to be null on both sides or non-null on both, so two requests
 * with different date lists can still be equal.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class UnansweredRequestsItemsModel(

    @SerializedName("id")
    var id: Int?,
    @SerializedName("providerId")
    var providerId: Int?,
    @SerializedName("providerName")
    var providerName: String?,
    @SerializedName("customerId")
    var customerId: Int?,
    @SerializedName("customerName")
    var customerName: String?,
    @SerializedName("customerCountryId")
    var customerCountryId: Int?,
    @SerializedName("customerTherapyLanguage")
    var customerTherapyLanguage: String?,
    @SerializedName("requestDate")
    var requestDate: String?,
    @SerializedName("suggestedDates")
    var suggestedDates: ArrayList<String>?,
    @SerializedName("waitTimeInHours")
    var waitTimeInHours: Int?,
    @SerializedName("type")
    var type: Int?,
    @SerializedName("sentMessageToClient")
    var sentMessageToClient: Boolean?,
    @SerializedName("isBookNowRequest")
    var isBookNowRequest: Boolean?,
    @SerializedName("isEnterpriseUser")
    var isEnterpriseUser: Boolean?,
    @SerializedName("isEarthquakeUser")
    var isEarthquakeUser: Boolean?,
    @SerializedName("therapyLanguage")
    var therapyLanguage: Int?

) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires an exact class match, so a subclass instance is never equal to this one. A null
        // other also returns false here, because other?.javaClass is null.
        if (javaClass != other?.javaClass) return false

        // The class check above guarantees that this cast succeeds.
        other as UnansweredRequestsItemsModel

        // Kotlin's != on nullable values calls equals and treats two nulls as equal, so a key
        // missing on both sides still matches.
        if (id != other.id) return false
        if (providerId != other.providerId) return false
        if (providerName != other.providerName) return false
        if (customerId != other.customerId) return false
        if (customerName != other.customerName) return false
        if (customerCountryId != other.customerCountryId) return false
        if (customerTherapyLanguage != other.customerTherapyLanguage) return false
        if (requestDate != other.requestDate) return false
        // suggestedDates is only compared by presence, not by content
        if (suggestedDates != null) {
            if (other.suggestedDates == null) return false
        } else if (other.suggestedDates != null) return false
        if (waitTimeInHours != other.waitTimeInHours) return false
        if (type != other.type) return false
        if (sentMessageToClient != other.sentMessageToClient) return false
        if (isBookNowRequest != other.isBookNowRequest) return false
        if (isEnterpriseUser != other.isEnterpriseUser) return false
        if (isEarthquakeUser != other.isEarthquakeUser) return false
        if (therapyLanguage != other.therapyLanguage) return false

        return true
    }

    // suggestedDates does not take part in the hash
    override fun hashCode(): Int {
        // Leaving suggestedDates out keeps equal objects at equal hashes, because equals never
        // looks at the list contents. The hash starts from id, or 0 when id is null. Each later
        // step multiplies by 31 and adds the next field's hash, and a null field adds 0. Example:
        // id 5, providerId 2 and the rest null gives 5, then 157, then 4867 after providerName,
        // and so on, wrapping on Int overflow.
        var result = id ?: 0
        result = 31 * result + (providerId ?: 0)
        result = 31 * result + (providerName?.hashCode() ?: 0)
        result = 31 * result + (customerId ?: 0)
        result = 31 * result + (customerName?.hashCode() ?: 0)
        result = 31 * result + (customerCountryId ?: 0)
        result = 31 * result + (customerTherapyLanguage?.hashCode() ?: 0)
        result = 31 * result + (requestDate?.hashCode() ?: 0)
        result = 31 * result + (waitTimeInHours ?: 0)
        result = 31 * result + (type ?: 0)
        result = 31 * result + (sentMessageToClient?.hashCode() ?: 0)
        result = 31 * result + (isBookNowRequest?.hashCode() ?: 0)
        result = 31 * result + (isEnterpriseUser?.hashCode() ?: 0)
        result = 31 * result + (isEarthquakeUser?.hashCode() ?: 0)
        result = 31 * result + (therapyLanguage ?: 0)
        return result
    }
}
