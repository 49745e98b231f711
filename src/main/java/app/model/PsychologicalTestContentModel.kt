/*
 * Test content item that Gson reads from JSON and that is passed between Android components as a
 * Parcelable. writeToParcel writes one int and then three strings. The parcel constructor reads
 * them back in that same order, so the two must change together.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class PsychologicalTestContentModel(
    @SerializedName("testId")
    val testId: Int,
    @SerializedName("testShortName")
    val testShortName: String,
    @SerializedName("testImage")
    val testImage: String?,
    @SerializedName("testBackground")
    val testBackground: String?,
) : Parcelable {
    /**
     * A null string read back from the parcel becomes an empty string. A test sent with a null
     * testImage therefore arrives with an empty string.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(testId)
        parcel.writeString(testShortName)
        parcel.writeString(testImage)
        parcel.writeString(testBackground)
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PsychologicalTestContentModel> {
        override fun createFromParcel(parcel: Parcel): PsychologicalTestContentModel {
            return PsychologicalTestContentModel(parcel)
        }

        override fun newArray(size: Int): Array<PsychologicalTestContentModel?> {
            return arrayOfNulls(size)
        }
    }
}
