/*
 * Holds one test question and its answer list; Gson parses it and it is passed as a Parcelable.
 * writeToParcel and the parcel constructor agree on the order questionId, questionText,
 * answerList, and CREATOR builds instances through that constructor.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class PsychologicalTestQuestionsContentModel(
    @SerializedName("questionId")
    val questionId: Int,
    @SerializedName("questionText")
    val questionText: String,
    @SerializedName("answerList")
    val answerList: ArrayList<PsychologicalTestAnswersContentModel>

) : Parcelable {
    // The id and the answers under the other names the question adapter reads them by.
    val id get() = questionId
    /**
     * Each of these getters returns the same list instance, so a change made through one shows
     * through the others and through answerList.
     */
    val answers get() = answerList
    val choices get() = answerList
    val content get() = answerList

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(questionId)
        parcel.writeString(questionText)
        // writeList stores each element together with its type, so every answer must be a type
        // that Parcel.writeValue accepts.
        parcel.writeList(answerList as List<Any?>)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The answer class's loader lets readArrayList rebuild the answers. If the result is not an
     * ArrayList, the as? cast yields null and an empty list is used. A null question text becomes
     * "".
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readArrayList(PsychologicalTestAnswersContentModel::class.java.classLoader) as? ArrayList<PsychologicalTestAnswersContentModel>
            ?: ArrayList()

    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PsychologicalTestQuestionsContentModel) return false

        if (this.questionId != other.questionId) return false
        if (this.questionText != other.questionText) return false
        if (this.answerList != other.answerList) return false

        return true
    }

    override fun hashCode(): Int {
        var result = questionId
        result = 31 * result + questionText.hashCode()
        result = 31 * result + answerList.hashCode()
        return result
    }

    override fun toString(): String {
        return "PsychologicalTestQuestionsContentModel(" + "questionId=$questionId, " + "questionText=$questionText, " + "answerList=$answerList)"
    }

    companion object CREATOR : Parcelable.Creator<PsychologicalTestQuestionsContentModel> {
        override fun createFromParcel(parcel: Parcel): PsychologicalTestQuestionsContentModel {
            return PsychologicalTestQuestionsContentModel(parcel)
        }

        override fun newArray(size: Int): Array<PsychologicalTestQuestionsContentModel?> {
            return arrayOfNulls(size)
        }
    }
}
