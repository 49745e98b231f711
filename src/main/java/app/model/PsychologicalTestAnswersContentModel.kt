/*
 * Answer option of a psychological test, read from JSON by Gson. It is made Parcelable by writing
 * the id and then the text, and by reading them back in that same order.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class PsychologicalTestAnswersContentModel (
    @SerializedName("answerId")
    val answerId: Int,
    @SerializedName("answerText")
    val answerText: String,
):Parcelable{
    /**
     * A null string from the Parcel becomes an empty answerText, because the property cannot hold
     * null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(answerId)
        parcel.writeString(answerText)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PsychologicalTestAnswersContentModel> {
        override fun createFromParcel(parcel: Parcel): PsychologicalTestAnswersContentModel {
            return PsychologicalTestAnswersContentModel(parcel)
        }

        override fun newArray(size: Int): Array<PsychologicalTestAnswersContentModel?> {
            return arrayOfNulls(size)
        }
    }

}
