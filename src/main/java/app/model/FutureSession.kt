/*
 * Carries one session between screens as a Parcelable, writing its four fields by hand in a fixed
 * order that reading must follow.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The psychologist's closest session of the day. type 1 is a 50-minute session, any other a
 * 15-minute pre-meeting.
 */
data class FutureSession(
    @SerializedName("clientUserId")
    val clientUserId: Int?,
    @SerializedName("clientUsername")
    val clientUsername: String?,
    @SerializedName("sessionDate")
    val sessionDate: String?,
    @SerializedName("type")
    val type: Int
) : Parcelable {
    /**
     * Fields are read in exactly the write order. clientUserId goes through readValue and
     * writeValue, so a null survives the parcel, which readInt could not do.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readString(),
        parcel.readString(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(clientUserId)
        parcel.writeString(clientUsername)
        parcel.writeString(sessionDate)
        parcel.writeInt(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This is the CREATOR that Parcelable requires; newArray only makes an array of nulls of the
     * given size.
     */
    companion object CREATOR : Parcelable.Creator<FutureSession> {
        override fun createFromParcel(parcel: Parcel): FutureSession {
            return FutureSession(parcel)
        }

        override fun newArray(size: Int): Array<FutureSession?> {
            return arrayOfNulls(size)
        }
    }
}
