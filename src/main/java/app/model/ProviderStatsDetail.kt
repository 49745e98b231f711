/*
 * Carries a provider's name, description and logo URL, decoded from JSON by Gson and passed
 * between Android components as a Parcelable.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ProviderStatsDetail(
    @SerializedName("name")
    val name: String,
    @SerializedName("description")
    val description: String,
    @SerializedName("logoUrl")
    val logoUrl: String
) : Parcelable {
    /**
     * Reads the three strings in the same order that writeToParcel writes them; a null read
     * becomes an empty string.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(description)
        parcel.writeString(logoUrl)
    }

    override fun describeContents(): Int = 0

    override fun toString(): String =
        "ProviderStatsDetailModel(name=$name, description=$description, logoUrl=$logoUrl)"

    /**
     * Naming the companion CREATOR makes Kotlin expose it as the static CREATOR field that Android
     * looks up when unparceling.
     */
    companion object CREATOR : Parcelable.Creator<ProviderStatsDetail> {
        override fun createFromParcel(parcel: Parcel): ProviderStatsDetail = ProviderStatsDetail(parcel)

        override fun newArray(size: Int): Array<ProviderStatsDetail?> = arrayOfNulls(size)
    }
}
