/*
 * Carries four non-null values that can be sent through an Android Parcel and compared by value;
 * the Parcel constructor and writeToParcel must keep the same order: title, name, imageUrl, then
 * the Int.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable

class Caller(
	val title: String,
	val name: String,
	val imageUrl: String,
	val timeoutInSeconds: Int
): Parcelable {
	/**
	 * A null string read from the parcel falls back to empty text, so the non-null properties
	 * always get a value.
	 */
	constructor(parcel: Parcel) : this(
		parcel.readString() ?: "",
		parcel.readString() ?: "",
		parcel.readString() ?: "",
		parcel.readInt()
	) {
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(title)
		parcel.writeString(name)
		parcel.writeString(imageUrl)
		parcel.writeInt(timeoutInSeconds)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR: Parcelable.Creator<Caller>{
		override fun createFromParcel(parcel: Parcel): Caller {
			return Caller(parcel)
		}

		override fun newArray(size: Int): Array<Caller?> {
			return arrayOfNulls(size)
		}
	}

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is Caller) {
			return false
		}
		if (this.title != other.title) {
			return false
		}
		if (this.name != other.name) {
			return false
		}
		if (this.imageUrl != other.imageUrl) {
			return false
		}
		return this.timeoutInSeconds == other.timeoutInSeconds
	}

	/**
	 * The timeout is added last with no final multiply; the same four fields drive equals, so
	 * equal objects always hash the same.
	 */
	override fun hashCode(): Int {
		val i1 = (title.hashCode()) * 31
		val i2 = (i1 + name.hashCode()) * 31
		val i3 = (i2 + imageUrl.hashCode()) * 31
		val i4 = (i3 + timeoutInSeconds)
		return i4
	}

	override fun toString(): String {
		return "CallerModel(title=$title, name=$name, imageUrl=$imageUrl, timeoutInSeconds=$timeoutInSeconds)"
	}
}
