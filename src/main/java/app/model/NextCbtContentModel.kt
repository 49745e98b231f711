/*
 * Describes one CBT content day that Gson reads and that is passed between Android components as a
 * Parcelable. writeToParcel and the parcel constructor must agree on the order dayNumber,
 * imageUrl, title, subtitle. CREATOR builds instances through that constructor.
 */
package app.model

import android.os.Build
import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.RequiresApi

import com.google.gson.annotations.SerializedName

class NextCbtContentModel(
    @SerializedName("dayNumber")
    private val dayNumber: Int,
    @SerializedName("imageUrl")
    val imageUrl: String?,
    @SerializedName("title")
    val title: String,
    @SerializedName("subtitle")
    val subtitle: String
) : Parcelable {
    @RequiresApi(Build.VERSION_CODES.Q)
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(dayNumber)
        parcel.writeString(imageUrl)
        parcel.writeString(title)
        parcel.writeString(subtitle)
    }

    /**
     * Reads in the same order as writeToParcel. A null string is replaced by an empty string, so a
     * null imageUrl comes back as "" after a round trip.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NextCbtContentModel) return false

        if (this.dayNumber != other.dayNumber) return false
        if (this.imageUrl != other.imageUrl) return false
        if (this.title != other.title) return false
        if (this.subtitle != other.subtitle) return false

        return true
    }

    /**
     * Example: dayNumber 2, a null imageUrl, and title and subtitle hashes t and s. The steps give
     * 62, then 1922+t, then 59582+31t+s.
     */
    override fun hashCode(): Int {
        var result = dayNumber
        result = 31 * result + (imageUrl?.hashCode() ?: 0)
        result = 31 * result + title.hashCode()
        result = 31 * result + subtitle.hashCode()
        return result
    }

    override fun toString(): String {
        return "NextCbtContentModel(" +
                "dayNumber=$dayNumber, " +
                "imageUrl=$imageUrl, " +
                "title=$title, " +
                "subtitle=$subtitle" +
                ")"
    }

    companion object CREATOR : Parcelable.Creator<NextCbtContentModel> {
        override fun createFromParcel(parcel: Parcel): NextCbtContentModel {
            return NextCbtContentModel(parcel)
        }

        override fun newArray(size: Int): Array<NextCbtContentModel?> {
            return arrayOfNulls(size)
        }
    }
}
