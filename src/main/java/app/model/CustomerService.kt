/*
 * Binds three JSON keys through Gson, can also travel through an Android Parcel, and compares and
 * hashes by all three values.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class CustomerService(
	@SerializedName("id")
	val id: Long,
	@SerializedName("name")
	val name: String,
	@SerializedName("imageUrl")
	val imageUrl: String
): Parcelable {
	/**
	 * Reads in the order writeToParcel writes, the Long id first and then both strings; changing
	 * either side alone shifts every later value.
	 */
	constructor(parcel: Parcel) : this(
		parcel.readLong(),
		parcel.readString() ?: "",
		parcel.readString() ?: ""
	)

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeLong(id)
		parcel.writeString(name)
		parcel.writeString(imageUrl)
	}

	/**
	 * Zero reports no file descriptors among the written values.
	 */
	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR: Parcelable.Creator<CustomerService>{
		override fun createFromParcel(parcel: Parcel): CustomerService {
			return CustomerService(parcel)
		}

		override fun newArray(size: Int): Array<CustomerService?> {
			return arrayOfNulls(size)
		}
	}

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is CustomerService) {
			return false
		}
		if (this.id != other.id) {
			return false
		}
		if (this.name != other.name) {
			return false
		}
		if (this.imageUrl != other.imageUrl) {
			return false
		}
		return true
	}

	/**
	 * Uses the same three fields as equals, so objects equal by id, name and imageUrl give one
	 * hash; Long.hashCode folds the 64-bit id into an Int.
	 */
	override fun hashCode(): Int {
		val i1 = (id.hashCode()) * 31
		val i2 = (i1 + name.hashCode()) * 31
		val i3 = (i2 + imageUrl.hashCode())
		return i3
	}

	override fun toString(): String {
		return "CustomerServiceModel(id=$id, name=$name, imageUrl=$imageUrl)"
	}


}
