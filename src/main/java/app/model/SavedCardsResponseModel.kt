/*
 * Describes a stored payment card as parsed by Gson and lets it travel between Android components
 * as a Parcelable. The id goes into the parcel as a long, followed by the four strings in
 * declaration order. The constructor reads them back in exactly that order, so reordering either
 * side shuffles the fields.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SavedCardsResponseModel(
    @SerializedName("storedCardId")
    val storedCardId: Long,
    @SerializedName("maskedNumber")
    val maskedNumber: String,
    @SerializedName("imageUrl")
    val imageUrl: String?,
    @SerializedName("cardAlias")
    val cardAlias: String,
    @SerializedName("binNumber")
    val binNumber: String
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(storedCardId)
        parcel.writeString(maskedNumber)
        parcel.writeString(imageUrl)
        parcel.writeString(cardAlias)
        parcel.writeString(binNumber)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SavedCardsResponseModel> {
        override fun createFromParcel(parcel: Parcel): SavedCardsResponseModel {
            return SavedCardsResponseModel(parcel)
        }

        override fun newArray(size: Int): Array<SavedCardsResponseModel?> {
            return arrayOfNulls(size)
        }
    }
}
