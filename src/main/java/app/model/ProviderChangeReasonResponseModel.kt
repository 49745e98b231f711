/*
 * Describes one reason a user can pick for changing provider, and whether that reason allows a
 * comment. Gson reads it from JSON, and it is passed between Android components as a Parcelable.
 * Fields are written and read back in the same order: id, name, then the comment flag.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ProviderChangeReasonResponseModel(
    @SerializedName("id")
    val id: Int?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("commentEnabled")
    val commentEnabled: Boolean?,
) : Parcelable {

    constructor(parcel: Parcel) : this(
        id = parcel.readValue(Int::class.java.classLoader) as? Int,
        name = parcel.readString(),
        commentEnabled = parcel.readByte() != 0.toByte()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(name)
        // A null commentEnabled is written as 0, so it is read back as false, not null.
        parcel.writeByte(if (commentEnabled == true) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProviderChangeReasonResponseModel> =
            object : Parcelable.Creator<ProviderChangeReasonResponseModel> {
                override fun createFromParcel(parcel: Parcel): ProviderChangeReasonResponseModel {
                    return ProviderChangeReasonResponseModel(parcel)
                }

                override fun newArray(size: Int): Array<ProviderChangeReasonResponseModel?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
