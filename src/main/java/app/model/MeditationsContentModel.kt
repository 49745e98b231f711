/*
 * Holds one meditation item parsed by Gson and passes it between components as a Parcelable, with
 * writeToParcel and the Parcel constructor handling the six fields in one shared order.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 ** Meditations content model
 */
data class MeditationsContentModel(
    @SerializedName("name")
    val name: String,
    @SerializedName("id")
    val id: Int?,
    @SerializedName("thumbnailUrl")
    val thumbnailUrl: String?,
    @SerializedName("backgroundUrl")
    val backgroundUrl: String?,
    @SerializedName("contentDuration")
    val contentDuration: Int?,
    @SerializedName("isLocked")
    val isLocked: Boolean
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        // A null id or contentDuration is written as 0 and comes back as 0, not null.
        dest.writeInt(id ?: 0)
        dest.writeString(thumbnailUrl)
        dest.writeString(backgroundUrl)
        dest.writeInt(contentDuration ?: 0)
        // The Boolean travels as a single byte, 1 or 0, and the constructor treats any nonzero
        // byte as true.
        dest.writeByte(if (isLocked) 1.toByte() else 0.toByte())
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<MeditationsContentModel> {
        override fun createFromParcel(parcel: Parcel) =
            MeditationsContentModel(parcel)

        override fun newArray(size: Int) = arrayOfNulls<MeditationsContentModel>(size)
    }

    /**
     * Null thumbnail and background URLs come back as empty strings.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readByte() != 0.toByte()
    )
}
