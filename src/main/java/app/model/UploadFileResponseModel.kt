/*
 * Holds the url that Gson reads from an upload response. url is lateinit, so if it is never set,
 * equals, hashCode and toString throw UninitializedPropertyAccessException when they read it.
 */
package app.model

import com.google.gson.annotations.SerializedName

class UploadFileResponseModel {
    @SerializedName("url")
    lateinit var url: String
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UploadFileResponseModel) return false

        if (this.url != other.url) return false

        return true
    }

    override fun hashCode(): Int {
        return url.hashCode()
    }

    override fun toString(): String {
        return "UploadFileResponseModel(url=$url)"
    }
}
