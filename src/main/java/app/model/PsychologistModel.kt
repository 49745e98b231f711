/*
 * Describes one psychologist as Gson reads it from JSON, with the key "id" stored in
 * psychologistId, and lets it be passed between Android components as a Parcelable. A Parcel is a
 * flat stream with no field names, so the Parcel constructor must read fields in exactly the order
 * writeToParcel writes them, and adding or moving a field means changing both. Equality and
 * hashing cover all twelve fields, and fullName joins name and surname.
 */
package app.model

import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.RequiresApi
import com.google.gson.annotations.SerializedName

class PsychologistModel(
    @SerializedName("id")
    val psychologistId: Long,
    @SerializedName("title")
    val title: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("surname")
    val surname: String,
    @SerializedName("imageUrl")
    val imageUrl: String?,
    @SerializedName("description")
    val description: String,
    @SerializedName("skillTags")
    val skillTags: ArrayList<String>,
    @SerializedName("highlightedSkillTags")
    val highlightedSkillTags: ArrayList<String>,
    @SerializedName("details")
    val details: PsychologistDetailModel,
    @SerializedName("countryId")
    val countryId: Long,
    @SerializedName("providerStatsDetail")
    val providerStatsDetail: ArrayList<ProviderStatsDetail>?,
    @SerializedName("providerTypeId")
    val providerTypeId: Int?
) : Parcelable {
    /**
     * Reads back in writeToParcel's order. A string read as null becomes "", so an imageUrl that
     * was null before parcelling comes back as an empty string, and a missing string list becomes
     * an empty list.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.createStringArrayList()
            ?: arrayListOf(),
        parcel.createStringArrayList()
            ?: arrayListOf(),
        parcel.readParcelable(PsychologistDetailModel::class.java.classLoader)!!,
        parcel.readLong(),
        // Read back the list written by writeParcelableList
        arrayListOf<ProviderStatsDetail>().also {
            // The list is created here and filled in place, so providerStatsDetail is not null
            // after unparcelling, even though the property type allows null.
            parcel.readParcelableList(it, ProviderStatsDetail::class.java.classLoader)
        },
        parcel.readInt(),
    )

    override fun describeContents(): Int {
        return 0
    }

    /**
     * writeParcelableList exists only from API level 29, and this annotation makes calls from
     * lower levels a lint error.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(psychologistId)
        parcel.writeString(title)
        parcel.writeString(name)
        parcel.writeString(surname)
        parcel.writeString(imageUrl)
        parcel.writeString(description)
        parcel.writeStringList(skillTags)
        parcel.writeStringList(highlightedSkillTags)
        // details is written as a nested Parcelable, and the reader's readParcelable(...)!! throws
        // if that entry comes back null.
        parcel.writeParcelable(details, flags)
        parcel.writeLong(countryId)
        parcel.writeParcelableList(providerStatsDetail, flags)
        // A null providerTypeId is written as 1, and readInt() returns that 1, so after a round
        // trip a null type reads as 1.
        parcel.writeInt(providerTypeId ?: 1)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PsychologistModel) return false

        if (psychologistId != other.psychologistId) return false
        if (title != other.title) return false
        if (name != other.name) return false
        if (surname != other.surname) return false
        if (imageUrl != other.imageUrl) return false
        if (description != other.description) return false
        if (skillTags != other.skillTags) return false
        if (highlightedSkillTags != other.highlightedSkillTags) return false
        if (details != other.details) return false
        if (countryId != other.countryId) return false
        if (providerStatsDetail != other.providerStatsDetail) return false
        if (providerTypeId != other.providerTypeId) return false

        return true
    }

    /**
     * Folds each field's hash in declaration order with multiplier 31, using 0 for null fields.
     * ArrayList hashes depend on element order, so the same tags in another order give a different
     * hash, and equals also returns false.
     */
    override fun hashCode(): Int {
        var result = psychologistId.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + surname.hashCode()
        result = 31 * result + (imageUrl?.hashCode() ?: 0)
        result = 31 * result + description.hashCode()
        result = 31 * result + skillTags.hashCode()
        result = 31 * result + highlightedSkillTags.hashCode()
        result = 31 * result + details.hashCode()
        result = 31 * result + countryId.hashCode()
        result = 31 * result + (providerStatsDetail?.hashCode() ?: 0)
        result = 31 * result + (providerTypeId?.hashCode() ?: 0)

        return result
    }

    override fun toString(): String {
        return "PsychologistModel(" +
                "id=$psychologistId, " +
                "title=$title, " +
                "name=$name, " +
                "surname=$surname, " +
                "imageUrl=$imageUrl, " +
                "description=$description, " +
                "skillTags=$skillTags, " +
                "highlightedSkillTags=$highlightedSkillTags, " +
                "details=$details, " +
                "countryId=$countryId, " +
                "providerStatsDetail=$providerStatsDetail, " +
                "providerTypeId=$providerTypeId" +
                ")"
    }

    /**
     * With name "N" and surname "S" this gives "N S"; an empty surname leaves a trailing space.
     */
    val fullName get() = "$name $surname"

    /**
     * Android looks up CREATOR to rebuild instances from a Parcel, and newArray supplies the typed
     * array that Parcel's array reads need.
     */
    companion object CREATOR : Parcelable.Creator<PsychologistModel> {
        override fun createFromParcel(parcel: Parcel): PsychologistModel {
            return PsychologistModel(parcel)
        }

        override fun newArray(size: Int): Array<PsychologistModel?> {
            return arrayOfNulls(size)
        }
    }

}
