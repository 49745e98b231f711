/*
 * Holds a test's name, result name and result description. Gson fills these from JSON, and the
 * object travels between Android components as a Parcelable. The three strings are written and
 * read back purely by position, so writeToParcel and the Parcel constructor must keep the same
 * order. Equality and hashing use all three strings.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class PsychologicalTestResultDetail(
    @SerializedName("testName")
    val testName: String,

    @SerializedName("testResultName")
    val testResultName: String,

    @SerializedName("testResultDescription")
    val testResultDescription: String
) : Parcelable {
    /**
     * A null from readString becomes an empty string, so the three non-null properties always get
     * a value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    /**
     * Same order as the Parcel constructor reads: name, result name, description.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(testName)
        parcel.writeString(testResultName)
        parcel.writeString(testResultDescription)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PsychologicalTestResultDetail> {
        override fun createFromParcel(parcel: Parcel): PsychologicalTestResultDetail {
            return PsychologicalTestResultDetail(parcel)
        }

        override fun newArray(size: Int): Array<PsychologicalTestResultDetail?> {
            return arrayOfNulls(size)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PsychologicalTestResultDetail) return false

        if (testName != other.testName) return false
        if (testResultName != other.testResultName) return false
        if (testResultDescription != other.testResultDescription) return false

        return true
    }

    /**
     * Combines the three string hashes in property order with the multiplier 31, matching equals,
     * which compares the same three strings.
     */
    override fun hashCode(): Int {
        var result = testName.hashCode()
        result = 31 * result + testResultName.hashCode()
        result = 31 * result + testResultDescription.hashCode()
        return result
    }

    override fun toString(): String {
        return "PsychologicalTestResultDetailContentModel(testName=$testName, testResultName=" +
                "$testResultName, testResultDescription=$testResultDescription)"
    }
}
