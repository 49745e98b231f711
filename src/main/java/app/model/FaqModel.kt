/*
 * Holds one question and its answer, both read from JSON by Gson.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class FaqModel(

    @SerializedName("question")
    val question: String,

    @SerializedName("answer")
    val answer: String
)
