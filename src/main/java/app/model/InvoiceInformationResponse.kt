/*
 * Receives eight Gson-mapped fields and defines equality, hashing and text output over all eight.
 * The four lateinit strings have no default, so equals, hashCode and toString throw
 * UninitializedPropertyAccessException if called before those fields are assigned, for instance
 * when the JSON lacked their keys.
 */
package app.model

import com.google.gson.annotations.SerializedName

class InvoiceInformationResponse {

	@SerializedName("name")
	lateinit var name: String

	@SerializedName("surname")
	lateinit var surname: String

	/**
	 * An absent key leaves 0 here, which cannot be told apart from an explicit 0.
	 */
	@SerializedName("districtId")
	var districtId: Long = 0

	@SerializedName("cityId")
	var cityId: Long = 0

	@SerializedName("cityName")
	lateinit var cityName: String

	@SerializedName("districtName")
	lateinit var districtName: String

	@SerializedName("isAbroad")
	var isAbroad: Boolean = false

	@SerializedName("hasAnyInformation")
	var hasAnyInformation: Boolean = false


	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is InvoiceInformationResponse ) {
			return false
		}
		if (this.name != other.name) {
			return false
		}
		if (this.surname != other.surname) {
			return false
		}
		if (this.districtId != other.districtId) {
			return false
		}
		if (this.cityId != other.cityId) {
			return false
		}
		if (this.cityName != other.cityName) {
			return false
		}
		if (this.districtName != other.districtName) {
			return false
		}
		if (this.isAbroad != other.isAbroad) {
			return false
		}
		if (this.hasAnyInformation != other.hasAnyInformation) {
			return false
		}
		return true
	}

	/**
	 * Each step adds a field's hash and multiplies by 31, except the last boolean, which is added
	 * as 1 or 0 with no multiply; Long ids are folded to Int by Long.hashCode.
	 */
	override fun hashCode(): Int {
		val i1 = (name.hashCode()) * 31
		val i2 = (i1 + surname.hashCode()) * 31
		val i3 = (i2 + districtId.hashCode()) * 31
		val i4 = (i3 + cityId.hashCode()) * 31
		val i5 = (i4 + cityName.hashCode()) * 31
		val i6 = (i5 + districtName.hashCode()) * 31
		val i7 = (i6 + (if (isAbroad) 1 else 0)) * 31
		val i8 = (i7 + (if (hasAnyInformation) 1 else 0))
		return i8
	}

	override fun toString(): String {
		return "InvoiceInformationResponseModel(name=$name, surname=$surname, districtId=$districtId, cityId=$cityId, cityName=$cityName, districtName=$districtName, isAbroad=$isAbroad, hasAnyInformation=$hasAnyInformation)"
	}
}
