/*
 * Holds a psychologist's profile text read from JSON by Gson and lets it pass between Android
 * components as a Parcelable. The Parcel constructor and writeToParcel must handle the seven
 * fields in the same order, because Parcel reads are positional. CREATOR is the hook Android uses
 * to rebuild instances.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class PsychologistDetailModel (
    @SerializedName("providerUserId") val providerUserId: Long,
    @SerializedName("about") val about: String,
    @SerializedName("conferences") val conferences: String,
    @SerializedName("gradSchool") val gradSchool: String,
    @SerializedName("gradMajor") val gradMajor: String,
    @SerializedName("undergradSchool") val undergradSchool: String,
    @SerializedName("undergradMajor") val undergradMajor: String
): Parcelable{
    /**
     * Reads fields back in the order writeToParcel wrote them; a null string becomes empty, so
     * every non-null property gets a value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Long::class.java.classLoader) as Long,
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "") {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue stores a type tag with the Long, and readValue needs that tag before the
        // cast.
        parcel.writeValue(providerUserId)
        parcel.writeString(about)
        parcel.writeString(conferences)
        parcel.writeString(gradSchool)
        parcel.writeString(gradMajor)
        parcel.writeString(undergradSchool)
        parcel.writeString(undergradMajor)
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PsychologistDetailModel> {
        override fun createFromParcel(parcel: Parcel): PsychologistDetailModel {
            return PsychologistDetailModel(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<PsychologistDetailModel?> {
            return arrayOfNulls(size)
        }
    }
}
