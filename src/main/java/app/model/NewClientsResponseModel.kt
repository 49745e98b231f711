/*
 * Gson-mapped list of new users with their count. It is made Parcelable by writing the list and
 * then the count, and by reading them back in that same order through the Parcel constructor.
 */
package app.model

import android.os.Build
import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.RequiresApi

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class NewClientsResponseModel(
        @SerializedName("newUsers")
        var newUsers : ArrayList<NewUsersResponseModel>,
        @SerializedName("newUsersCount")
        var newUsersCount : Int?
): Parcelable {

    // Reads back in the order writeToParcel writes
    @RequiresApi(Build.VERSION_CODES.Q)
    constructor(parcel: Parcel) : this(
        ArrayList<NewUsersResponseModel>().also { parcel.readParcelableList(it, NewUsersResponseModel::class.java.classLoader) },
        parcel.readInt()
    )

    override fun describeContents(): Int {
        return 0
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeParcelableList and readParcelableList need API level 29, which is why the Q
        // requirement sits on the writing side and on the reading constructor.
        parcel.writeParcelableList(newUsers, flags)
        // A null count is written as 0, and the Parcel constructor reads it back as 0, so null
        // does not survive a round trip.
        parcel.writeInt(newUsersCount ?: 0)
    }

    companion object CREATOR : Parcelable.Creator<NewClientsResponseModel> {
        override fun createFromParcel(parcel: Parcel): NewClientsResponseModel {
            return NewClientsResponseModel(parcel)
        }

        override fun newArray(size: Int): Array<NewClientsResponseModel?> {
            return arrayOfNulls(size)
        }
    }
}
