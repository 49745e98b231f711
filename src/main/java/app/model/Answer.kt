/*
 * Holds one pair of a question id and an answer id. Gson fills it from JSON through the serialized
 * names, and it travels between Android components as a Parcelable. equals and hashCode both
 * depend on exactly these two ids.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class Answer : Parcelable {
    @SerializedName("questionId")
    val questionId: Int

    @SerializedName("answerId")
    val answerId: Int

    constructor(questionId: Int, answerId: Int) {
        this.questionId = questionId
        this.answerId = answerId
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(questionId)
        parcel.writeInt(answerId)
    }

    /**
     * Reads the two ints by position, in the order writeToParcel wrote them (question id first),
     * so changing the order on one side only would silently swap the ids.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt()
    )

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Answer> {
        override fun createFromParcel(parcel: Parcel): Answer {
            return Answer(parcel)
        }

        override fun newArray(size: Int): Array<Answer?> {
            return arrayOfNulls(size)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Answer) return false

        if (questionId != other.questionId) return false
        if (answerId != other.answerId) return false

        return true
    }

    /**
     * Folds the two ids with the multiplier 31, so ids 2 and 5 give 31 * 2 + 5 = 67, keeping equal
     * objects on equal hashes.
     */
    override fun hashCode(): Int {
        var result = questionId
        result = 31 * result + answerId
        return result
    }

    override fun toString(): String {
        return "UserAnswersContentModel(questionId=$questionId, answerId=$answerId)"
    }
}
