/*
 * Media kinds that Gson reads and writes as upper-case names such as VIDEO.
 */
package app.model

import com.google.gson.annotations.SerializedName

enum class MediaType2 { @SerializedName("VIDEO") Video, @SerializedName("AUDIO") Audio, @SerializedName("TEXT")Text,@SerializedName("LINK") Link }
