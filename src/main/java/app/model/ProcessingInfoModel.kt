/*
 * Holds currency and exchange-rate text parsed by Gson, and implements Parcelable so instances can
 * be passed in an Android Bundle or Intent. writeToParcel and the Parcel constructor must use the
 * same field order.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ProcessingInfoModel(
    @SerializedName("currencyInfo")
    val currencyInfo: String?,
    @SerializedName("exchangeRateInfo")
    val exchangeRateInfo: String?
) : Parcelable {
    /**
     * Reads the strings back in the order writeToParcel wrote them; a null that was written comes
     * back as an empty string, not null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(currencyInfo)
        parcel.writeString(exchangeRateInfo)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProcessingInfoModel> {
        override fun createFromParcel(parcel: Parcel): ProcessingInfoModel {
            return ProcessingInfoModel(parcel)
        }

        override fun newArray(size: Int): Array<ProcessingInfoModel?> {
            return arrayOfNulls(size)
        }
    }
}
