/*
 * Parcelable record of an unanswered request with nullable ids, a name, dates and a type. Its
 * fields are written and read in one fixed order, and its hand-written equals and hashCode apply a
 * looser rule to the suggested date list.
 */
package app.model

import android.os.Build
import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.RequiresApi

import java.util.ArrayList

data class SelectedUnansweredRequestsItemsModel (
    val id: Int?,
    val providerId: Int?,
    val customerId: Int?,
    val customerName: String?,
    val requestDate: String?,
    val suggestedDates: ArrayList<String>?,
    val type: Int?
):Parcelable {
    /**
     * Each nullable Int is read with readValue, which pairs with writeValue and keeps null. The
     * two strings and the list are turned from null into an empty string or list instead, so a
     * null customerName comes back as empty text.
     */
    constructor(parcel: Parcel) : this(
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.createStringArrayList() ?: arrayListOf(),
            parcel.readValue(Int::class.java.classLoader) as? Int
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SelectedUnansweredRequestsItemsModel

        if (id != other.id) return false
        if (providerId != other.providerId) return false
        if (customerId != other.customerId) return false
        if (customerName != other.customerName) return false
        if (requestDate != other.requestDate) return false
        // suggestedDates is compared only by presence, not by contents
        if (suggestedDates != null) {
            if (other.suggestedDates == null) return false
        } else if (other.suggestedDates != null) return false
        if (type != other.type) return false

        return true
    }

    /**
     * Leaves out suggestedDates entirely, which keeps hashCode consistent with equals: two objects
     * that differ only in their date lists are equal and hash alike.
     */
    override fun hashCode(): Int {
        var result = id ?: 0
        result = 31 * result + (providerId ?: 0)
        result = 31 * result + (customerId ?: 0)
        result = 31 * result + (customerName?.hashCode() ?: 0)
        result = 31 * result + (requestDate?.hashCode() ?: 0)
        result = 31 * result + (type ?: 0)
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeValue(providerId)
        parcel.writeValue(customerId)
        parcel.writeString(customerName)
        parcel.writeString(requestDate)
        // For a null list, writeStringList writes a marker that createStringArrayList reads back
        // as null, and the constructor then replaces that null with an empty list.
        parcel.writeStringList(suggestedDates)
        parcel.writeValue(type)
    }

    companion object CREATOR : Parcelable.Creator<SelectedUnansweredRequestsItemsModel> {
        override fun createFromParcel(parcel: Parcel): SelectedUnansweredRequestsItemsModel {
            return SelectedUnansweredRequestsItemsModel(parcel)
        }

        override fun newArray(size: Int): Array<SelectedUnansweredRequestsItemsModel?> {
            return arrayOfNulls(size)
        }
    }
}
