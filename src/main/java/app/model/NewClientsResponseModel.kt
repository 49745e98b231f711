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

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Annotated as callable only on Android Q (API 29) and later.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelableList(newUsers, flags)
        // A null count is written as 0, so after parceling it cannot be told apart from zero.
        parcel.writeInt(newUsersCount ?: 0)
    }

    companion object CREATOR : Parcelable.Creator<ParcelableItemModel> {
        override fun createFromParcel(parcel: Parcel): ParcelableItemModel {
            return ParcelableItemModel(parcel)
        }

        override fun newArray(size: Int): Array<ParcelableItemModel?> {
            return arrayOfNulls(size)
        }
    }
}
