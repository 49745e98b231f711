/*
 * Holds the start content of a psychological test and lets it travel through an Android Parcel.
 * The Parcel constructor reads testId, then the four strings, then the question list, in exactly
 * the order writeToParcel writes them. Changing one order without the other would make every later
 * field read the wrong data.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.RequiresApi

import com.google.gson.annotations.SerializedName

data class PsychologicalTestStartContentModel(

    @SerializedName("testId")
    private val testId: Int,

    @SerializedName("testShortName")
    val testShortName: String,

    @SerializedName("description")
    val description: String,

    @SerializedName("instruction")
    val instruction: String,

    @SerializedName("testImage")
    val testImage: String,

    @SerializedName("questionList")
    val questionList: ArrayList<PsychologicalTestQuestionsContentModel>

) : Parcelable {

    // Missing strings and lists are read back as empty values
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readArrayList(PsychologicalTestQuestionsContentModel::class.java.classLoader)
            as? ArrayList<PsychologicalTestQuestionsContentModel> ?: ArrayList()
    )

    /**
     * The API 29 annotation makes lint warn about direct calls from code built for older API
     * levels.
     */
    @RequiresApi(29)
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(testId)
        parcel.writeString(testShortName)
        parcel.writeString(description)
        parcel.writeString(instruction)
        parcel.writeString(testImage)
        // writeList writes each question through writeValue, so the question class must be a type
        // that Parcel can write, such as Parcelable.
        parcel.writeList(questionList as List<Any?>)
    }

    /**
     * Returns 0 because these contents hold no file descriptors.
     */
    override fun describeContents(): Int = 0

    /**
     * The companion is named CREATOR because the Android framework looks up that field when it
     * rebuilds objects from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<PsychologicalTestStartContentModel> {

        override fun createFromParcel(parcel: Parcel): PsychologicalTestStartContentModel =
            PsychologicalTestStartContentModel(parcel)

        override fun newArray(size: Int): Array<PsychologicalTestStartContentModel?> = arrayOfNulls(size)
    }
}
