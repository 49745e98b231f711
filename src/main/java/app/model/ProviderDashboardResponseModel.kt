/*
 * Holds the dashboard counts, the nearest session and the latest announcement, filled from JSON by
 * Gson and passed between Android components as a Parcelable. The Parcel constructor must read the
 * seven fields in the same order that writeToParcel writes them, because a Parcel is read by
 * position only. The nested objects go through writeParcelable, so FutureSession and
 * AnnouncementModel must also be Parcelable.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ProviderDashboardResponseModel(

    @SerializedName("closestSessionOfTheDay")
    val closestSessionOfTheDay: FutureSession?,

    @SerializedName("todaysSessionCount")
    val todaysSessionCount: Int?,

    @SerializedName("lastAnnouncement")
    val lastAnnouncement: AnnouncementModel?,

    @SerializedName("unreadAnnouncementCount")
    val unreadAnnouncementCount: Int?,

    @SerializedName("newUsersCount")
    val newUsersCount: Int?,

    @SerializedName("waitingRequestsCount")
    val waitingRequestsCount: Int?,

    @SerializedName("unreadNotificationsCount")
    val unreadNotificationsCount: Int?

) : Parcelable {

    /**
     * Reads back in the exact order of writeToParcel, and every count comes back as a non-null
     * Int.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable<FutureSession>(FutureSession::class.java.classLoader),
        parcel.readInt(),
        parcel.readParcelable<AnnouncementModel>(AnnouncementModel::class.java.classLoader),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(closestSessionOfTheDay, flags)
        // writeInt needs a value, so a null count is written as 0; for example,
        // unreadAnnouncementCount = null is restored as 0 and can't be told apart from a real
        // zero.
        parcel.writeInt(todaysSessionCount ?: 0)
        parcel.writeParcelable(lastAnnouncement, flags)
        parcel.writeInt(unreadAnnouncementCount ?: 0)
        parcel.writeInt(newUsersCount ?: 0)
        parcel.writeInt(waitingRequestsCount ?: 0)
        parcel.writeInt(unreadNotificationsCount ?: 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a plain static field, which is where Android looks for it
         * when unparceling.
         */
        @JvmField
        val CREATOR = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<ProviderDashboardResponseModel> {

        override fun createFromParcel(parcel: Parcel): ProviderDashboardResponseModel {
            return ProviderDashboardResponseModel(parcel)
        }

        override fun newArray(size: Int): Array<ProviderDashboardResponseModel?> {
            return arrayOfNulls(size)
        }
    }
}
