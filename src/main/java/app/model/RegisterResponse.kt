/*
 * Receives a Long id and a lateinit token string from Gson and compares them by value; equals,
 * hashCode and toString read the token, so they throw until it is set.
 */
package app.model

import com.google.gson.annotations.SerializedName

class RegisterResponse {

	@SerializedName("userId")
	var userId: Long = 0

	@SerializedName("jwtToken")
	lateinit var jwtToken: String

	override fun equals(other: Any?): Boolean {
		if(this === other) return true
		if(other !is RegisterResponse) return false
		if(this.userId != other.userId) return false
		if(this.jwtToken != other.jwtToken) return false
		return true
	}

	override fun hashCode(): Int {
		val i1 = (userId.hashCode()) * 31
		val i2 = (i1 + jwtToken.hashCode())
		return i2
	}

	override fun toString(): String {

		return "RegisterResponseModel(userId=$userId, jwtToken=$jwtToken)"
	}


}
