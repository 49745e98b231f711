/*
 * Holds a single coupon string that Gson reads from the key "coupon" and that can be passed
 * between Android components as a Parcelable. The parcel form is only that one string:
 * writeToParcel writes it and the Parcel constructor reads it back, so the two must change
 * together.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class ParametersNew(
    @SerializedName("coupon")
    val coupon: String,
) : Parcelable {
    /**
     * A null string read from the parcel becomes "", so the coupon is never null after
     * unparcelling.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: ""
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ParametersNew) return false

        if (coupon != other.coupon) return false

        return true
    }

    override fun hashCode(): Int {
        return coupon.hashCode()
    }

    override fun toString(): String {
        return "ParametersNew(" +
                "coupon=$coupon" +
                ")"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(coupon)
    }

    companion object CREATOR : Parcelable.Creator<ParametersNew> {
        override fun createFromParcel(parcel: Parcel): ParametersNew {
            return ParametersNew(parcel)
        }

        override fun newArray(size: Int): Array<ParametersNew?> {
            return arrayOfNulls(size)
        }
    }

}
