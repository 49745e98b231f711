/*
 * A lighter psychologist record with a String providerId, read by Gson and passed between
 * components as a Parcelable. As a data class, its generated equals, hashCode, toString and copy
 * use only the seven constructor properties, so id and mandatoryNotificationPermission play no
 * part in them.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PsychologistModelV2(
    @SerializedName("providerId")
    val providerId: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("surname")
    val surname: String,
    @SerializedName("imageUrl")
    val imageUrl: String?,
    @SerializedName("description")
    val description: String?,
    @SerializedName("providerTypeId")
    val providerTypeId: Int?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(providerId)
        parcel.writeString(title)
        parcel.writeString(name)
        parcel.writeString(surname)
        parcel.writeString(imageUrl)
        parcel.writeString(description)
        // A null providerTypeId is written as 0 and read back as 0, so it is not null after
        // unparcelling; a null imageUrl or description comes back as "".
        parcel.writeInt(providerTypeId ?: 0)
    }

    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt()
    )

    val fullName get() = "$name $surname"

    /** Sent only for the psychologist's own profile (the dashboard's user info). */
    @SerializedName("id")
    val id: Long? = null

    /**
     * These two body properties are filled by Gson and are not written to the Parcel, so a copy
     * rebuilt from a Parcel has both null.
     */
    @SerializedName("mandatoryNotificationPermission")
    val mandatoryNotificationPermission: Boolean? = null

    companion object CREATOR : Parcelable.Creator<PsychologistModelV2> {
        override fun createFromParcel(parcel: Parcel): PsychologistModelV2 {
            return PsychologistModelV2(parcel)
        }

        override fun newArray(size: Int): Array<PsychologistModelV2?> {
            return arrayOfNulls(size)
        }
    }

}
