package app.model

import com.google.gson.annotations.SerializedName

/**
 * The property text maps to the JSON key value. The other keys match their property names.
 */
data class QuestionChoicesModel(
    @SerializedName("id")
    var id: Int,

    @SerializedName("value")
    var text: String,

    @SerializedName("skipAnswer")
    var skipAnswer: Boolean,

    @SerializedName("acceptsText")
    var acceptsText: Boolean,

    @SerializedName("isPreSelected")
    var isPreSelected: Boolean,

    @SerializedName("isSubChoice")
    var isSubChoice: Boolean
) {
    // The choice's text (sent as "value") and whether it takes a typed answer, under the names
    // the question screens and adapters use.
    var value: String
        get() = text
        set(value) { text = value }
    val isInputRequired get() = acceptsText
}
