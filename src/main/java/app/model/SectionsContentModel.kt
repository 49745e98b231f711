/*
 * Holds one section entry parsed by Gson and passes it through Parcels; writeToParcel and the
 * Parcel constructor handle its four fields in one shared order, so any change must be made in
 * both.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 ** Section content model
 */
data class SectionsContentModel(
    @SerializedName("sectionId")
    val sectionId: Int?,
    @SerializedName("name")
    val name: String,
    @SerializedName("isLocked")
    val isLocked: Boolean,
    @SerializedName("isCompleted")
    val isCompleted: Boolean
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A null sectionId is written as 0 and comes back as 0, not null.
        dest.writeInt(sectionId ?: 0)
        dest.writeString(name)
        // Each flag is one byte, 1 or 0, and the constructor reads any nonzero byte as true.
        dest.writeByte(if (isLocked) 1.toByte() else 0.toByte())
        dest.writeByte(if (isCompleted) 1.toByte() else 0.toByte())
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<SectionsContentModel> {
        override fun createFromParcel(parcel: Parcel) =
            SectionsContentModel(parcel)

        override fun newArray(size: Int) = arrayOfNulls<SectionsContentModel>(size)
    }

    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte()
    )
}
