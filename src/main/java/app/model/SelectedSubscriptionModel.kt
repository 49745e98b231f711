/*
 * Carries a chosen subscription option, with its pricing and currency details, between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must write and read the
 * fields in the same order and with the same types. The CREATOR companion rebuilds instances from
 * a parcel.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable

data class SelectedSubscriptionModel(
    val optionId: Long,
    val name: String,
    val weeklyPrice: Int,
    val weekCount: Int,
    val rateId: Long,
    val countryId: Long,
    val currencyId: Long,
    val currencySymbol: String,
    val foreignCardFee: Double,
    val currencyInfo: String,
    val exchangeRateInfo: String,
    val symbolPosition: Int,
    val currencyCode: String,
    val canPayNonSecure: Boolean,
    val weeklyBasePrice: Int
) : Parcelable {
    /**
     * Computed on each read; for example, weeklyPrice 500 and weekCount 4 give 2000. Int
     * multiplication wraps silently on overflow.
     */
    val totalPrice: Int
        get() = weeklyPrice.times(weekCount)
    val baseTotalPrice: Int
        get() = weeklyBasePrice.times(weekCount)

    /**
     * A null string read back becomes an empty string, so name and the currency texts are never
     * null after a round trip.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readInt(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString() ?: "",
        parcel.readDouble(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readByte() != 0.toByte(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(optionId)
        parcel.writeString(name)
        parcel.writeInt(weeklyPrice)
        parcel.writeInt(weekCount)
        parcel.writeLong(rateId)
        parcel.writeLong(countryId)
        parcel.writeLong(currencyId)
        parcel.writeString(currencySymbol)
        parcel.writeDouble(foreignCardFee)
        parcel.writeString(currencyInfo)
        parcel.writeString(exchangeRateInfo)
        parcel.writeInt(symbolPosition)
        parcel.writeString(currencyCode)
        // The Boolean travels as one byte, 1 or 0, and any nonzero byte reads back as true.
        parcel.writeByte(if (canPayNonSecure) 1 else 0)
        parcel.writeInt(weeklyBasePrice)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this static CREATOR field by its name to unparcel the class.
     */
    companion object CREATOR : Parcelable.Creator<SelectedSubscriptionModel> {
        override fun createFromParcel(parcel: Parcel): SelectedSubscriptionModel {
            return SelectedSubscriptionModel(parcel)
        }

        override fun newArray(size: Int): Array<SelectedSubscriptionModel?> {
            return arrayOfNulls(size)
        }
    }
}
