/*
 * Holds five Gson-mapped values, four nullable strings and one flag, that can also be passed in an
 * Android Parcel. Equality and hashing use all five values, with null strings hashing as 0.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class PixPaymentResultResponse(
	@SerializedName("message")
	val message: String?,
	@SerializedName("isSuccess")
	val isSuccess: Boolean,
	@SerializedName("paymentStatus")
	val paymentStatus: String?,
	@SerializedName("conversionApiPurchaseId")
	val conversionApiPurchaseId: String?,
	@SerializedName("conversionApiSpentCreditsId")
	val conversionApiSpentCreditsId: String?
): Parcelable {
	// Read back in the same form writeToParcel writes the values
	constructor(parcel: Parcel) : this(
		parcel.readString(),
		parcel.readByte() != 0.toByte(),
		parcel.readString(),
		parcel.readString(),
		parcel.readString()
	)

	/**
	 * The flag is stored as a byte, 1 for true and 0 for false, and the reading constructor treats
	 * any nonzero byte as true. Strings are written as they are, including null, which reads back
	 * as null.
	 */
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(message)
		parcel.writeByte(if (isSuccess) 1 else 0)
		parcel.writeString(paymentStatus)
		parcel.writeString(conversionApiPurchaseId)
		parcel.writeString(conversionApiSpentCreditsId)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR: Parcelable.Creator<PixPaymentResultResponse>{
		override fun createFromParcel(parcel: Parcel): PixPaymentResultResponse {
			return PixPaymentResultResponse(parcel)
		}

		override fun newArray(size: Int): Array<PixPaymentResultResponse?> {
			return arrayOfNulls(size)
		}
	}

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is PixPaymentResultResponse) {
			return false
		}
		if (this.message != other.message) {
			return false
		}
		if (this.isSuccess != other.isSuccess) {
			return false
		}
		if (this.paymentStatus != other.paymentStatus) {
			return false
		}
		if (this.conversionApiPurchaseId != other.conversionApiPurchaseId) {
			return false
		}
		if (this.conversionApiSpentCreditsId != other.conversionApiSpentCreditsId) {
			return false
		}
		return true
	}

	/**
	 * Example: isSuccess true with all strings null gives 0*31=0, then (0+1)*31=31, then 961, then
	 * 29791, and 29791 is returned.
	 */
	override fun hashCode(): Int {
		val i1 = (message?.hashCode() ?: 0) * 31
		val i2 = (i1 + (if (isSuccess) 1 else 0)) * 31
		val i3 = (i2 + (paymentStatus?.hashCode() ?: 0)) * 31
		val i4 = (i3 + (conversionApiPurchaseId?.hashCode() ?: 0)) * 31
		val i5 = (i4 + (conversionApiSpentCreditsId?.hashCode() ?: 0))
		return i5
	}

	override fun toString(): String {
		return "PixPaymentResultResponse(message=$message, isSuccess=$isSuccess, paymentStatus=$paymentStatus, conversionApiPurchaseId=$conversionApiPurchaseId, conversionApiSpentCreditsId=$conversionApiSpentCreditsId)"
	}


}
