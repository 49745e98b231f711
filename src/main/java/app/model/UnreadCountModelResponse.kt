/*
 * Holds two unread counts parsed by Gson and passes them through Parcels as a Parcelable.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class UnreadCountModelResponse(
    @SerializedName("providerUnreadCount")
    val providerUnreadCount: Long,

    @SerializedName("customerSupportUnreadCount")
    val customerSupportUnreadCount: Long
) : Parcelable {
    /**
     * writeValue stores a type tag before each long, so the constructor reads each one back with
     * readValue and casts the boxed result to Long; the provider count must come first in both
     * places.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(providerUnreadCount)
        dest.writeValue(customerSupportUnreadCount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UnreadCountModelResponse> {
        override fun createFromParcel(parcel: Parcel): UnreadCountModelResponse {
            return UnreadCountModelResponse(parcel)
        }

        override fun newArray(size: Int): Array<UnreadCountModelResponse?> {
            return arrayOfNulls(size)
        }
    }

    constructor(parcel: Parcel) : this(
        parcel.readValue(Long::class.javaPrimitiveType!!.classLoader) as Long,
        parcel.readValue(Long::class.javaPrimitiveType!!.classLoader) as Long
    )
}
