/*
 * Receives a flag and a lateinit message from Gson and compares both by value; equals, hashCode
 * and toString throw until message is set.
 */
package app.model

import com.google.gson.annotations.SerializedName

class SuccessResponse {

	@SerializedName("isSuccess")
	var isSuccess: Boolean = false

	@SerializedName("message")
	lateinit var message: String

	override fun equals(other: Any?): Boolean {
		if(this === other) return true
		if(other !is SuccessResponse) return false
		if(this.isSuccess != other.isSuccess) return false
		if(this.message != other.message) return false
		return true
	}

	/**
	 * Example: true with message "a" gives 1*31 + 97 = 128.
	 */
	override fun hashCode(): Int {
		val i1 = (if (isSuccess) 1 else 0) * 31
		val i2 = (i1 + message.hashCode())
		return i2
	}

	override fun toString(): String {
		return "SuccessModel(isSuccess=$isSuccess, message=$message)"
	}


}
