/*
 * Describes a currency that Gson reads from JSON and that Android passes between components as a
 * Parcelable. The parcel constructor must read fields in the same order that writeToParcel writes
 * them, so the two change together. CREATOR rebuilds instances through that constructor, and
 * read-only aliases expose the same values under other names.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CurrencyDetailModel(
    @SerializedName("currencyId")
    val currencyId: Int,

    @SerializedName("currencyCode")
    val currencyCode: String,

    @SerializedName("currencySymbol")
    val currencySymbol: String,

    @SerializedName("isSelected")
    val isSelected: Boolean,

    @SerializedName("imageUrl")
    val imageUrl: String,

    @SerializedName("symbolPosition")
    val symbolPosition: Int
) : Parcelable {
    // The names the payment screens read these fields by.
    val id: Int get() = currencyId
    val symbol: String get() = currencySymbol
    val code: String get() = currencyCode
    val name: String get() = currencyCode
    /**
     * decimalCount returns symbolPosition unchanged, and name returns the currency code, so
     * neither stores a value of its own.
     */
    val decimalCount: Int get() = symbolPosition

    /**
     * A null string read from the parcel comes back as an empty string.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readByte() != 0.toByte(),
        parcel.readString() ?: "",
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(currencyId)
        parcel.writeString(currencyCode)
        parcel.writeString(currencySymbol)
        // The boolean is stored as one byte, and the reader treats any nonzero byte as true.
        parcel.writeByte(if (isSelected) 1 else 0)
        parcel.writeString(imageUrl)
        parcel.writeInt(symbolPosition)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CurrencyDetailModel> {
        override fun createFromParcel(parcel: Parcel): CurrencyDetailModel {
            return CurrencyDetailModel(parcel)
        }

        override fun newArray(size: Int): Array<CurrencyDetailModel?> {
            return arrayOfNulls(size)
        }
    }
}
