/*
 * Holds one announcement parsed by Gson and carries it across Parcels: writeToParcel writes four
 * fields in a fixed order that the Parcel constructor, reached through CREATOR, reads back in the
 * same order.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 ** Announcement Model
 */
data class AnnouncementModel(
    @SerializedName("announcementId")
    private val announcementId: Int?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("content")
    val content: String?,
    @SerializedName("unreadCount")
    private val unreadCount: Int?
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A null id or unread count is written as 0, and the constructor restores it as 0, not
        // null.
        dest.writeInt(announcementId ?: 0)
        dest.writeString(title)
        dest.writeString(content)
        dest.writeInt(unreadCount ?: 0)

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AnnouncementModel> {
        override fun createFromParcel(parcel: Parcel): AnnouncementModel {
            return AnnouncementModel(parcel)
        }

        override fun newArray(size: Int): Array<AnnouncementModel?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * A null title or content comes back as an empty string.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt()
    )
}
