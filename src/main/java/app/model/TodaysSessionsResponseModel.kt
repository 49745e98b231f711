/*
 * Holds one of today's sessions, with the client, the start and end times as strings, a type code
 * and counts. Gson fills it from JSON, and it is passed between Android components as a
 * Parcelable. The Parcel constructor must read the nine fields in the order that writeToParcel
 * writes them, because a Parcel carries no field names.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class TodaysSessionsResponseModel(

    @SerializedName("clientUsername")
    val clientUsername: String?,

    @SerializedName("clientUserId")
    val clientUserId: Int?,

    @SerializedName("clientTherapyLanguage")
    val clientTherapyLanguage: String?,

    @SerializedName("sessionDate")
    val sessionDate: String?,

    @SerializedName("sessionDateEnd")
    val sessionDateEnd: String?,

    @SerializedName("type")
    val type: Int?,

    @SerializedName("remainingSessionCount")
    val remainingSessionCount: Int?,

    @SerializedName("trialUsed")
    val trialUsed: Boolean,

    @SerializedName("todaySessionsCount")
    val todaySessionsCount: Int?

) : Parcelable {

    /**
     * Null strings are turned into empty strings here, and null Ints were written as 0. So after
     * one round trip, clientUsername = null arrives as "" and type = null arrives as 0.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(clientUsername)
        parcel.writeInt(clientUserId ?: 0)
        parcel.writeString(clientTherapyLanguage)
        parcel.writeString(sessionDate)
        parcel.writeString(sessionDateEnd)
        parcel.writeInt(type ?: 0)
        parcel.writeInt(remainingSessionCount ?: 0)
        // trialUsed is stored as one byte, 1 for true and 0 for false, and the constructor turns
        // it back by comparing it with 0.
        parcel.writeByte(if (trialUsed) 1 else 0)
        parcel.writeInt(todaySessionsCount ?: 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * JvmField makes CREATOR a static field, where Android finds the factory when unparceling.
         */
        @JvmField
        val CREATOR = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<TodaysSessionsResponseModel> {

        override fun createFromParcel(parcel: Parcel): TodaysSessionsResponseModel {
            return TodaysSessionsResponseModel(parcel)
        }

        override fun newArray(size: Int): Array<TodaysSessionsResponseModel?> {
            return arrayOfNulls(size)
        }
    }
}
