/*
 * Holds a review popup's title, description and optional campaignCode, parsed by Gson and made
 * Parcelable so it can be passed between Android components.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ReviewPopupContentModel(
    @SerializedName("title")
    val title: String,
    @SerializedName("description")
    val description: String,
    @SerializedName("campaignCode")
    val campaignCode: String?
) : Parcelable {
    /**
     * Reads in the order writeToParcel writes; a null campaignCode comes back as an empty string,
     * so a receiver cannot tell null from empty.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    /**
     * This order must match the Parcel constructor, or the values land in the wrong properties.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(campaignCode)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android uses CREATOR to rebuild single instances and arrays when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<ReviewPopupContentModel> {
        override fun createFromParcel(parcel: Parcel): ReviewPopupContentModel {
            return ReviewPopupContentModel(parcel)
        }

        override fun newArray(size: Int): Array<ReviewPopupContentModel?> {
            return arrayOfNulls(size)
        }
    }
}
