/*
 * Holds an amount with two CurrencyDetailModel values and implements Parcelable so it can be put
 * into an Android Parcel. writeToParcel and the Parcel constructor must use the same order:
 * amount, then currency, then processingCurrency.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class PriceModel(
    @SerializedName("amount")
    val amount: Double,
    @SerializedName("currency")
    val currency: CurrencyDetailModel,
    @SerializedName("processingCurrency")
    val processingCurrency: CurrencyDetailModel
): Parcelable {
    /**
     * If either currency reads back as null, the !! throws here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readDouble(),
        parcel.readParcelable(CurrencyDetailModel::class.java.classLoader)!!,
        parcel.readParcelable(CurrencyDetailModel::class.java.classLoader)!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(amount)
        parcel.writeParcelable(currency, flags)
        parcel.writeParcelable(processingCurrency, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this companion by the name CREATOR when it rebuilds instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<PriceModel> {
        override fun createFromParcel(parcel: Parcel): PriceModel {
            return PriceModel(parcel)
        }

        override fun newArray(size: Int): Array<PriceModel?> {
            return arrayOfNulls(size)
        }
    }
}
