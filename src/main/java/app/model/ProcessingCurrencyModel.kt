/*
 * Describes a selectable currency, with its id, code, symbol and image, as Gson reads it from
 * JSON, and passes it between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor share one field order, and CREATOR hands unparcelling to that constructor.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ProcessingCurrencyModel(
    @SerializedName("currencyId")
    val currencyId: Int,
    @SerializedName("currencyCode")
    val currencyCode: String,
    @SerializedName("currencySymbol")
    val currencySymbol: String,
    @SerializedName("isSelected")
    val isSelected: Boolean,
    @SerializedName("imageUrl")
    val imageUrl: String
) : Parcelable {

    /**
     * Reads in writeToParcel's order. Each string is asserted non-null, so a null string in the
     * parcel throws NullPointerException. Any nonzero byte counts as selected.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readByte() != 0.toByte(),
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(currencyId)
        parcel.writeString(currencyCode)
        parcel.writeString(currencySymbol)
        // isSelected is stored as a single byte, 1 or 0, matching the byte comparison in the
        // Parcel constructor.
        parcel.writeByte(if (isSelected) 1 else 0)
        parcel.writeString(imageUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProcessingCurrencyModel> {
        override fun createFromParcel(parcel: Parcel): ProcessingCurrencyModel {
            return ProcessingCurrencyModel(parcel)
        }

        override fun newArray(size: Int): Array<ProcessingCurrencyModel?> {
            return arrayOfNulls(size)
        }
    }
}
