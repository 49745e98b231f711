/*
 * Holds a nullable id and name of an attendance reason, set after construction. Gson binds them to
 * JSON, and the object moves between components as a Parcelable. CREATOR builds an empty instance
 * and fills it in the order writeToParcel wrote the fields.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class SessionAttendanceReason : Parcelable {
    @SerializedName("id")
    var id: Int? = null

    @SerializedName("name")
    var name: String? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue tags the value with its type, so a null id survives the round trip, which
        // writeInt could not carry.
        parcel.writeValue(id)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SessionAttendanceReason> {
        override fun createFromParcel(parcel: Parcel): SessionAttendanceReason {
            return SessionAttendanceReason().apply {
                // The safe cast leaves id null when the value read back is null or not an Int.
                id = parcel.readValue(Int::class.java.classLoader) as? Int
                name = parcel.readString()
            }
        }

        override fun newArray(size: Int): Array<SessionAttendanceReason?> {
            return arrayOfNulls(size)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SessionAttendanceReason) return false

        if (id != other.id) return false
        if (name != other.name) return false

        return true
    }

    override fun hashCode(): Int {
        // A null id or name counts as 0 in the hash, matching equals, which treats two nulls as
        // equal.
        var result = id?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SessionAttendanceReasonResponseModel(id=$id, name=$name)"
    }
}
