/*
 * Holds one stored psychological test result that Gson reads from JSON and that is carried between
 * Android components as a Parcelable. writeToParcel writes id, shortName, result, createdAt and
 * testImage in that order. The parcel constructor at the end of the class reads them back in that
 * same order, and CREATOR calls that constructor.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class PsychologicalTestResultContentModel(
    @SerializedName("id")
    val id: Int,
    @SerializedName("shortName")
    val shortName: String,
    @SerializedName("result")
    val result: String,
    @SerializedName("createdAt")
    val createdAt: String,
    @SerializedName("testImage")
    val testImage: String?
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(shortName)
        parcel.writeString(result)
        parcel.writeString(createdAt)
        parcel.writeString(testImage)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PsychologicalTestResultContentModel) return false

        if (this.id != other.id) return false
        if (this.shortName != other.shortName) return false
        if (this.result != other.result) return false
        if (this.createdAt != other.createdAt) return false
        if (this.testImage != other.testImage) return false

        return true
    }

    /**
     * Starts from the id itself. With a null testImage, the last step is just 31 times the running
     * value.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + shortName.hashCode()
        // this.result names the property here, because the local var result shadows it inside
        // hashCode.
        result = 31 * result + this.result.hashCode()
        result = 31 * result + createdAt.hashCode()
        result = 31 * result + (testImage?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PsychologicalTestResultContentModel(" +
                "id=$id, " +
                "shortName=$shortName, " +
                "result=$result, " +
                "createdAt=$createdAt, " +
                "testImage=$testImage" +
                ")"
    }

    companion object CREATOR : Parcelable.Creator<PsychologicalTestResultContentModel> {
        override fun createFromParcel(parcel: Parcel): PsychologicalTestResultContentModel {
            return PsychologicalTestResultContentModel(parcel)
        }

        override fun newArray(size: Int): Array<PsychologicalTestResultContentModel?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Any null string, including a missing testImage, is read back as an empty string, so
     * testImage is never null after a parcel round trip.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )
}
