/*
 * Wraps a success flag and a ProviderHistoryResultModel; Gson reads it, and Android passes it
 * between components as a Parcelable. writeToParcel and the Parcel constructor must keep the same
 * field order: the flag byte first, then the nested parcelable.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ProviderHistoryResponseModel(
    @SerializedName("isSuccess")
    val isSuccess: Boolean,
    @SerializedName("result")
    val result: ProviderHistoryResultModel
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readByte() != 0.toByte(),
        parcel.readParcelable(ProviderHistoryResultModel::class.java.classLoader)!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (isSuccess) 1 else 0)
        parcel.writeParcelable(result, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProviderHistoryResponseModel> {
        override fun createFromParcel(parcel: Parcel): ProviderHistoryResponseModel {
            return ProviderHistoryResponseModel(parcel)
        }

        override fun newArray(size: Int): Array<ProviderHistoryResponseModel?> {
            return arrayOfNulls(size)
        }
    }
}
